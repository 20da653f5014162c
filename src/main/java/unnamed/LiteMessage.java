/*
 * Every message starts with the shared default unknown-field set.
 */
package unnamed;

/**
 * Base of the lite messages: each keeps the fields it does not know in its own set.
 */
class LiteMessage {
    UnknownFields unknownFields = UnknownFields.getDefaultInstance();
}
