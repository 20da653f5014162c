package unnamed;

/**
 * Context that an Encoder writes the fields of a value to; no member of it is called here.
 */
public interface EncoderContext {
}
