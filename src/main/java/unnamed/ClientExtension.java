package unnamed;

/**
 * Extension that ClientSettings takes; no member of it is called here.
 */
public interface ClientExtension {
}
