package unnamed;

/**
 * Base of ScopedApi; no member of it is called here.
 */
public interface ApiBase {
}
