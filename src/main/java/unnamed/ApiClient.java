package unnamed;

/**
 * Base of the API clients; no member of it is called here.
 */
public abstract class ApiClient {
}
