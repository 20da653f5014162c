package unnamed;

/**
 * One part of a Configuration, set on a Builder.
 */
public final class Settings {
}
