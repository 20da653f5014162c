package unnamed;

public class NoReceiverMethod extends ReferenceProperty {
    public NoReceiverMethod(Class<?> owner, String name, String signature, int flags) {
        super(ReferenceBase.NO_RECEIVER, owner, name, signature, flags);
    }

    /**
     * get never returns a value: failUnsupported runs first, and the throw follows if it returns.
     */
    public Object get(Object obj) {
        failUnsupported();
        throw null;
    }
}
