/*
 * Chains a primary and a secondary Comparator into one Guava Ordering, in which the secondary only
 * breaks ties left by the primary.
 */
package unnamed;

import com.google.common.collect.Ordering;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

final class CompoundOrdering extends Ordering implements Serializable {

    final Comparator[] comparators;

    CompoundOrdering(Comparator primary, Comparator secondary) {
        this.comparators = new Comparator[]{primary, secondary};
    }

    public int compare(Object left, Object right) {
        // Returns the first non-zero result in array order. If primary gives 0 and secondary gives
        // -3, the result is -3, and 0 comes back only when both tie.
        for (int i = 0; i < comparators.length; i++) {
            int result = comparators[i].compare(left, right);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof CompoundOrdering) {
            CompoundOrdering that = (CompoundOrdering) object;
            // Order matters: primary a with secondary b is unequal to primary b with secondary a,
            // because Arrays.equals compares position by position.
            return Arrays.equals(this.comparators, that.comparators);
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(comparators);
    }

    public String toString() {
        return "Ordering.compound(" + Arrays.toString(comparators) + ")";
    }

}
