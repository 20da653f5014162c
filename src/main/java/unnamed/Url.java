package unnamed;

/**
 * A request URL that a RequestHandler matches; no member of it is called here.
 */
public interface Url {
}
