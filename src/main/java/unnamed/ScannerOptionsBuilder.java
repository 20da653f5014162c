/*
 * Fluent builder: setFormats stores the list reference, and build hands it to ScannerOptions, null
 * if it was never set.
 */
package unnamed;

import java.util.List;

/**
 * Builds ScannerOptions.
 */
public final class ScannerOptionsBuilder {
    private List<ScannerFormat> formats;

    public ScannerOptionsBuilder setFormats(List<ScannerFormat> formats) {
        this.formats = formats;
        return this;
    }

    public ScannerOptions build() {
        return new ScannerOptions(formats);
    }
}
