package unnamed;

/**
 * The address that a RequestHandler connects to; no member of it is called here.
 */
public interface Address {
}
