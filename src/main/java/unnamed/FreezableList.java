/*
 * ensureIsMutable throws once makeImmutable has cleared the flag. Nothing sets the flag back, so
 * freezing is one-way; a subclass supplies mutableCopyWithCapacity.
 */
package unnamed;

import java.util.AbstractList;

/**
 * A list that can be frozen: after makeImmutable every mutator fails with
 * UnsupportedOperationException.
 */
abstract class FreezableList extends AbstractList {
  private boolean isMutable = true;

  public final void makeImmutable() {
    isMutable = false;
  }

  protected final void ensureIsMutable() {
    if (!isMutable) {
      throw new UnsupportedOperationException();
    }
  }

  public abstract FreezableList mutableCopyWithCapacity(int capacity);
}
