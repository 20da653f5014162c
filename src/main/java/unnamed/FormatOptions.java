/*
 * Immutable holder of the caller's format mask. For example, formats with codes 1 and 4 give mask
 * 5.
 */
package unnamed;

/**
 * Barcode options as the caller gives them: the formats as a mask of single-bit codes, 0 for all.
 */
public final class FormatOptions {
    private final int formatFlags;

    public FormatOptions(int formatFlags) {
        this.formatFlags = formatFlags;
    }

    public int getFormatFlags() {
        return formatFlags;
    }
}
