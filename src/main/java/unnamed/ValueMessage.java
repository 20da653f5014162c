/*
 * A fieldless message whose shared default instance seeds its builder; copy always makes a new
 * instance.
 */
package unnamed;

/**
 * The value message of a ProtoMessage; it has no fields of its own here.
 */
public final class ValueMessage implements ProtoBuilder.Copyable {
    static final ValueMessage DEFAULT_INSTANCE = new ValueMessage();

    @Override
    public Object copy() {
        return new ValueMessage();
    }
}
