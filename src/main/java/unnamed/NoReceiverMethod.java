package unnamed;

import kotlin.jvm.internal.PropertyReference1;

public class NoReceiverMethod extends PropertyReference1 {
    public NoReceiverMethod(Class<?> owner, String name, String signature, int flags) {
        super(NO_RECEIVER, owner, name, signature, flags);
    }

    /**
     * get never returns a value: getReflected runs first, and the throw follows if it returns.
     */
    public Object get(Object receiver) {
        getReflected();
        throw null;
    }
}
