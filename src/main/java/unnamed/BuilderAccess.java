/*
 * The private constructor leaves null as the only value of this type.
 */
package unnamed;

/**
 * Marks the package-private MessageBuilder constructor as the message's own; callers pass null.
 */
final class BuilderAccess {
    private BuilderAccess() {
    }
}
