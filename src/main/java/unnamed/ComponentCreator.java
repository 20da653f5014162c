/*
 * Factory callback that builds a component by resolving what it needs through the given lookup.
 */
package unnamed;

/**
 * Creates a component from the others that a ClassLookup finds.
 */
public interface ComponentCreator {
    Object create(ClassLookup lookup);
}
