package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The message that MessageBuilder builds; the access$ setters are its builder's way in.
 */
final class ProtoMessage implements ProtoBuilder.Copyable {
    static final ProtoMessage DEFAULT_INSTANCE = new ProtoMessage();

    final List<Object> values = new ArrayList<>();
    ValueMessage value;
    OptionsMessage options;
    boolean enabled;
    int count;

    @Override
    public Object copy() {
        ProtoMessage copy = new ProtoMessage();
        copy.values.addAll(values);
        copy.value = value;
        copy.options = options;
        copy.enabled = enabled;
        copy.count = count;
        return copy;
    }

    static void access$16600(ProtoMessage message, Iterable values) {
        for (Object value : values) {
            message.values.add(value);
        }
    }

    static void access$7200(ProtoMessage message, ValueMessage value) {
        message.value = value;
    }

    static void access$7800(ProtoMessage message, OptionsMessage options) {
        message.options = options;
    }

    static void access$13300(ProtoMessage message, boolean enabled) {
        message.enabled = enabled;
    }

    static void access$14700(ProtoMessage message, boolean enabled) {
        message.enabled = enabled;
    }

    static void access$19600(ProtoMessage message, int count) {
        message.count = count;
    }
}
