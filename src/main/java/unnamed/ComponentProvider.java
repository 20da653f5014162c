package unnamed;

/**
 * Provider that a ClassLookup hands back for a class; no member of it is called here.
 */
public interface ComponentProvider {
}
