/*
 * Callback that writes one value's fields into an untyped encoder context.
 */
package unnamed;

/**
 * Writes the fields of a value to an EncoderContext.
 */
interface Encoder {
    void encode(Object value, Object context);
}
