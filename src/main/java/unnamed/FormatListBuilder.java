/*
 * Fluent collector of ScannerFormat values that keeps their order and keeps duplicates.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Collects scanner formats into a list that cannot be changed once built.
 */
public final class FormatListBuilder {
    private final List<ScannerFormat> formats = new ArrayList<>();

    public FormatListBuilder add(ScannerFormat format) {
        formats.add(format);
        return this;
    }

    public FormatListBuilder addAll(Collection<ScannerFormat> all) {
        formats.addAll(all);
        return this;
    }

    public List<ScannerFormat> build() {
        // Builds a snapshot copy, so adding to the builder after build leaves earlier lists
        // unchanged and the builder can be reused.
        return Collections.unmodifiableList(new ArrayList<>(formats));
    }
}
