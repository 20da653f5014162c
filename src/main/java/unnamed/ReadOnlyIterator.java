/*
 * Base for iterators that forbid removal: remove always throws UnsupportedOperationException, and
 * subclasses supply hasNext and next.
 */
package unnamed;

import java.util.Iterator;

public abstract class ReadOnlyIterator implements Iterator {
    protected ReadOnlyIterator() {
    }

    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
