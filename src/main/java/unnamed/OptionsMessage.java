/*
 * Field-less message. copy gives a new instance, so a builder can write to it without touching
 * DEFAULT_INSTANCE.
 */
package unnamed;

/**
 * The options message of a ProtoMessage; it has no fields of its own here.
 */
public final class OptionsMessage implements ProtoBuilder.Copyable {
    static final OptionsMessage DEFAULT_INSTANCE = new OptionsMessage();

    @Override
    public Object copy() {
        return new OptionsMessage();
    }
}
