/*
 * Builds ValueMessage values, starting ProtoBuilder from the shared empty default instance.
 */
package unnamed;

/**
 * Builds a ValueMessage.
 */
public final class ValueMessageBuilder extends ProtoBuilder {
    public ValueMessageBuilder() {
        super(ValueMessage.DEFAULT_INSTANCE);
    }
}
