package unnamed;

/**
 * Marker type with no members; it only tags an API as scoped.
 */
public interface ScopedApi extends ApiBase {
    // marker interface
}
