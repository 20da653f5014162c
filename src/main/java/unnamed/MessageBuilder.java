/*
 * Builds a ProtoMessage by changing the builder's instance through ProtoMessage's static setters,
 * and each setter returns the builder so calls can chain.
 */
package unnamed;

public final class MessageBuilder extends ProtoBuilder implements MessageLike {
        MessageBuilder(BuilderAccess access) {
        super(ProtoMessage.DEFAULT_INSTANCE);
        }

        public final MessageBuilder addAllValues(Iterable values) {
        // Every setter calls copyOnWrite before touching instance, and a new setter added here has
        // to keep that step first.
        copyOnWrite();
        ProtoMessage.addAllValues((ProtoMessage) this.instance, values);
        return this;
        }

        public final MessageBuilder setValue(ValueMessageBuilder valueBuilder) {
        copyOnWrite();
        // Takes a builder and stores its built message, so callers pass the nested builder without
        // calling build themselves.
        ProtoMessage.setValue((ProtoMessage) this.instance, (ValueMessage) valueBuilder.build());
        return this;
        }

        public final MessageBuilder setOptions(OptionsMessageBuilder optionsBuilder) {
        copyOnWrite();
        ProtoMessage.setOptions((ProtoMessage) this.instance, (OptionsMessage) optionsBuilder.build());
        return this;
        }

        public final MessageBuilder setEnabled(boolean enabled) {
        copyOnWrite();
        ProtoMessage.setEnabled((ProtoMessage) this.instance, enabled);
        return this;
        }

        public final MessageBuilder resetEnabled(boolean enabled) {
        copyOnWrite();
        ProtoMessage.resetEnabled((ProtoMessage) this.instance, false);
        return this;
        }

        public final MessageBuilder setCount(int count) {
        copyOnWrite();
        ProtoMessage.setCount((ProtoMessage) this.instance, count);
        return this;
        }
        }
