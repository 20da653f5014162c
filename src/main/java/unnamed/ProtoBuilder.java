/*
 * Base that holds the message under construction and a flag for whether it is still shared.
 */
package unnamed;

/**
 * Base of the message builders. The message being built is shared (the default instance, or a
 * message already built) until the first write, which copyOnWrite turns to a copy of it.
 */
abstract class ProtoBuilder {
    /**
     * A message that a builder copies before writing to it.
     */
    interface Copyable {
        Object copy();
    }

    protected Object instance;
    private boolean shared = true;

    protected ProtoBuilder(Copyable defaultInstance) {
        instance = defaultInstance;
    }

    protected final void copyOnWrite() {
        if (shared) {
            instance = ((Copyable) instance).copy();
            shared = false;
        }
    }

    public Object build() {
        // Marks the returned message shared again, so the next write after build copies it first
        // and the built message stays as it was.
        shared = true;
        return instance;
    }
}
