/*
 * Declares a list type with indexed reads, appending from an ElementSource, and mutable and
 * read-only copies.
 */
package unnamed;

import java.util.List;

public interface ImmutableList extends List {
  Object getItemAt(int index);

  void appendFrom(ElementSource otherList);

  ImmutableList mutableCopy();

  List asReadOnlyList();
}
