package unnamed;

/**
 * Each mutator calls copyOnWrite before writing to the instance, then returns this so calls can be
 * chained.
 */
public final class MessageBuilder extends ProtoBuilder implements MessageLike {
        MessageBuilder(BuilderAccess access) {
        super(ProtoMessage.DEFAULT_INSTANCE);
        }

        public final MessageBuilder addAllValues(Iterable values) {
        MessageBuilder.this.copyOnWrite();
        ProtoMessage.access$16600((ProtoMessage) this.instance, values);
        return this;
        }

        public final MessageBuilder setValue(ValueMessageBuilder valueBuilder) {
        MessageBuilder.this.copyOnWrite();
        // The nested builder is built here and its result stored; the cast expects build to return
        // a ValueMessage.
        ProtoMessage.access$7200((ProtoMessage) this.instance, (ValueMessage) valueBuilder.build());
        return this;
        }

        public final MessageBuilder setOptions(OptionsMessageBuilder optionsBuilder) {
        MessageBuilder.this.copyOnWrite();
        ProtoMessage.access$7800((ProtoMessage) this.instance, (OptionsMessage) optionsBuilder.build());
        return this;
        }

        public final MessageBuilder setEnabled(boolean enabled) {
        MessageBuilder.this.copyOnWrite();
        ProtoMessage.access$13300((ProtoMessage) this.instance, enabled);
        return this;
        }

        public final MessageBuilder resetEnabled(boolean enabled) {
        MessageBuilder.this.copyOnWrite();
        ProtoMessage.access$14700((ProtoMessage) this.instance, false);
        return this;
        }

        public final MessageBuilder setCount(int count) {
        MessageBuilder.this.copyOnWrite();
        ProtoMessage.access$19600((ProtoMessage) this.instance, count);
        return this;
        }
        }
