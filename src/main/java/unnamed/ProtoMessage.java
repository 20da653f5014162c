/*
 * Mutable message with a list of values, a nested value and options, a flag and a count.
 * DEFAULT_INSTANCE is the shared starting point, and the static setters write straight into the
 * message they are given.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The message that MessageBuilder builds; the static setters are its builder's way in.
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
        // Shallow copy: the list is new, but its elements and the nested value and options are the
        // same objects.
        copy.values.addAll(values);
        copy.value = value;
        copy.options = options;
        copy.enabled = enabled;
        copy.count = count;
        return copy;
    }

    static void addAllValues(ProtoMessage message, Iterable values) {
        // Appends in iteration order and keeps earlier values, so two calls with [a] and then [b]
        // give [a, b].
        for (Object value : values) {
            message.values.add(value);
        }
    }

    static void setValue(ProtoMessage message, ValueMessage value) {
        message.value = value;
    }

    static void setOptions(ProtoMessage message, OptionsMessage options) {
        message.options = options;
    }

    static void setEnabled(ProtoMessage message, boolean enabled) {
        message.enabled = enabled;
    }

    static void resetEnabled(ProtoMessage message, boolean enabled) {
        message.enabled = enabled;
    }

    static void setCount(ProtoMessage message, int count) {
        message.count = count;
    }
}
