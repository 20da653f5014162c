/*
 * Single-method contract; callers supply the fallback value returned for an absent key.
 */
package unnamed;

/**
 * Reads a string setting by key, answering the given default when it has none.
 */
interface ResourcesReader {
    String getString(String key, String defaultValue);
}
