/*
 * Wraps a single Comparator as a Guava Ordering and forwards compare, equality, hash and text to
 * it, so two wrappers around equal comparators are interchangeable.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.collect.Ordering;

import java.io.Serializable;
import java.util.Comparator;

final class ComparatorOrdering extends Ordering implements Serializable {

    final Comparator comparator;

    ComparatorOrdering(final Comparator comparator) {
        // A null comparator fails here with NullPointerException rather than on the first compare.
        this.comparator = Preconditions.checkNotNull(comparator);
    }

    public int compare(final Object a, final Object b) {
        return comparator.compare(a, b);
    }

    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ComparatorOrdering) {
            final ComparatorOrdering that = (ComparatorOrdering) obj;
            // Equality depends only on the wrapped comparators, which keeps it consistent with
            // hashCode.
            return this.comparator.equals(that.comparator);
        }
        return false;
    }

    public int hashCode() {
        return comparator.hashCode();
    }

    public String toString() {
        return comparator.toString();
    }
}
