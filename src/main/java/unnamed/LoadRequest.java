package unnamed;

/**
 * A request to load the barcode module, logged with its load event.
 */
public final class LoadRequest {
}
