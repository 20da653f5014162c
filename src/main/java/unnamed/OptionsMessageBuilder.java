/*
 * Starts from the shared default instance and copies it on the first write.
 */
package unnamed;

/**
 * Builds a OptionsMessage.
 */
public final class OptionsMessageBuilder extends ProtoBuilder {
    public OptionsMessageBuilder() {
        super(OptionsMessage.DEFAULT_INSTANCE);
    }
}
