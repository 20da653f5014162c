package unnamed;

/**
 * A pooled connection that a RequestHandler may accept; no member of it is called here.
 */
public interface PooledConnection {
}
