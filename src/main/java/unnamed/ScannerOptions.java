/*
 * Keeps the list reference it is given, package-private so only this package reads it.
 */
package unnamed;

import java.util.List;

/**
 * The options a scanner runs with: the formats it looks for.
 */
public final class ScannerOptions {
    final List<ScannerFormat> formats;

    ScannerOptions(List<ScannerFormat> formats) {
        this.formats = formats;
    }
}
