/*
 * Adapts UnknownFields to schema operations by casting the untyped arguments and reaching into a
 * LiteMessage's unknownFields field. Size, read and write calls forward to UnknownFields, while
 * getBuilderFromMessage and merge keep writes off the shared default instance.
 */
package unnamed;

final class UnknownFieldSetSchema extends UnknownFieldSchemaBase {
    UnknownFieldSetSchema() {
    }

    @Override
    final int getSerializedSize(Object fields) {
        return ((UnknownFields) fields).getSerializedSize();
    }

    @Override
    final int getSerializedSizeAsMessageSet(Object fields) {
        return ((UnknownFields) fields).getSerializedSizeAsMessageSet();
    }

    @Override
    final Object getBuilderFromMessage(Object message) {
        UnknownFields fields = ((LiteMessage) message).unknownFields;
        // The shared default must not be written to, so a message still holding it gets a new
        // instance stored back into it, while any other instance is returned for in-place edits.
        if (fields != UnknownFields.getDefaultInstance()) {
            return fields;
        }
        UnknownFields created = UnknownFields.newInstance();
        ((LiteMessage) message).unknownFields = created;
        return created;
    }

    @Override
    final Object getFromMessage(Object message) {
        return ((LiteMessage) message).unknownFields;
    }

    @Override
    final Object merge(Object target, Object source) {
        // Three cases: a source equal to the default returns target as is; a target equal to the
        // default is replaced by mutableCopyOf of both; otherwise source merges into target in
        // place. Callers must keep the returned object.
        if (UnknownFields.getDefaultInstance().equals(source)) {
            return target;
        }
        if (UnknownFields.getDefaultInstance().equals(target)) {
            return UnknownFields.mutableCopyOf((UnknownFields) target, (UnknownFields) source);
        }
        ((UnknownFields) target).mergeFrom((UnknownFields) source);
        return target;
    }

    @Override
    final void addVarint(Object fields, int number, long value) {
        // Tag is the field number shifted left by three bits (wire type 0).
        ((UnknownFields) fields).storeField(number << 3, Long.valueOf(value));
    }

    @Override
    final void makeImmutable(Object message) {
        ((LiteMessage) message).unknownFields.makeImmutable();
    }

    @Override
    final void setToMessage(Object message, Object fields) {
        ((LiteMessage) message).unknownFields = (UnknownFields) fields;
    }

    @Override
    final void writeAsMessageSetTo(Object fields, FieldWriter writer) {
        ((UnknownFields) fields).writeAsMessageSetTo(writer);
    }

    @Override
    final void writeTo(Object fields, FieldWriter writer) {
        ((UnknownFields) fields).writeTo(writer);
    }
}
