package unnamed;

/**
 * Listener that ClientSettings takes; no member of it is called here.
 */
public interface ClientListener {
}
