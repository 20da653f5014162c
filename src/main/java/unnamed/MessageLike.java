package unnamed;

/**
 * Marks messages and their builders; no member of it is called here.
 */
public interface MessageLike {
}
