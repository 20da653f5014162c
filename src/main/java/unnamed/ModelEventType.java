/*
 * Single-value enum that names the barcode load event.
 */
package unnamed;

/**
 * Kinds of model events that a ModuleLoader logs.
 */
public enum ModelEventType {
    ON_DEVICE_BARCODE_LOAD
}
