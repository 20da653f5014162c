/*
 * Immutable holder of one LoadRequest; it is the argument type of ModuleLoader.logEvent.
 */
package unnamed;

/**
 * The event logged when the barcode module is loaded, carrying the load request.
 */
public final class LoadEventWrapper {
    final LoadRequest request;

    public LoadEventWrapper(LoadRequest request) {
        this.request = request;
    }
}
