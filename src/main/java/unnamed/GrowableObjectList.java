/*
 * Implements an array-backed list of objects that grows on demand and can be frozen through
 * FreezableList. Each mutating method calls ensureIsMutable before touching the array, and index
 * checks use size, not the array length. A single shared frozen empty instance is handed out by
 * emptyList, and mutableCopyWithCapacity copies the elements into a new backing array of a chosen
 * length.
 */
package unnamed;

import java.util.Arrays;
import java.util.RandomAccess;

final class GrowableObjectList extends FreezableList implements RandomAccess {
  private Object[] elements;
  private int size;

  /**
   * Created with a zero-length array and frozen in the static block, so every caller of emptyList
   * shares one instance that rejects changes.
   */
  private static final GrowableObjectList EMPTY_LIST;

  static {
    EMPTY_LIST = new GrowableObjectList(new Object[0], 0);
    EMPTY_LIST.makeImmutable();
  }

  @Override
  public final boolean add(Object e) {
    ensureIsMutable();
    if (size == elements.length) {
      // Grows to 1.5 times plus one, so an empty array becomes length 1, and size 4 becomes length
      // 7.
      int length = ((size * 3) / 2) + 1;
      elements = Arrays.copyOf(elements, length);
    }
    elements[size++] = e;
    this.modCount++;
    return true;
  }

  @Override
  public final void add(int index, Object element) {
    ensureIsMutable();
    // Unlike get, index == size is allowed here, which appends at the end.
    if (index < 0 || index > size) {
      throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
    }
    // When there is spare room, the tail shifts right in place; otherwise the elements are copied
    // into a larger array with a one-slot gap at index.
    if (size < elements.length) {
      // Shift everything over to make room
      System.arraycopy(elements, index, elements, index + 1, size - index);
    } else {
      // Resize to 1.5x the size
      int length = ((size * 3) / 2) + 1;
      Object[] newArray = newArray(length);

      // Copy the first part directly
      System.arraycopy(elements, 0, newArray, 0, index);

      // Copy the rest shifted over by one to make room
      System.arraycopy(elements, index, newArray, index + 1, size - index);
      elements = newArray;
    }
    elements[index] = element;
    size++;
    this.modCount++;
  }

  private GrowableObjectList(Object[] elements, int size) {
    this.elements = elements;
    this.size = size;
  }

  private static Object[] newArray(int length) {
    return new Object[length];
  }

  public static GrowableObjectList emptyList() {
    return EMPTY_LIST;
  }

  private void checkIndex(int index) {
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
    }
  }

  private String outOfBoundsMessage(int index) {
    return "Index:" + index + ", Size:" + size;
  }

  @Override
  public final Object get(int index) {
    checkIndex(index);
    return elements[index];
  }

  @Override
  public final GrowableObjectList mutableCopyWithCapacity(int capacity) {
    // The copy keeps the same size, so a capacity below size would cut off live elements and is
    // rejected.
    if (capacity < size) {
      throw new IllegalArgumentException();
    }
    Object[] newElements = Arrays.copyOf(elements, capacity);
    return new GrowableObjectList(newElements, size);
  }

  @Override
  public final Object remove(int index) {
    ensureIsMutable();
    checkIndex(index);
    Object value = elements[index];
    // Removing the last element needs no shift; only size drops.
    if (index < size - 1) {
      System.arraycopy(elements, index + 1, elements, index, size - index - 1);
    }
    size--;
    modCount++;
    return value;
  }

  @Override
  public final Object set(int index, Object element) {
    ensureIsMutable();
    checkIndex(index);
    Object value = elements[index];
    elements[index] = element;
    modCount++;
    return value;
  }

  @Override
  public final int size() {
    return size;
  }
}
