/*
 * Abstract operations over an untyped unknown-field object, so message code can size, merge and
 * write unknown fields without knowing their concrete type. Writing goes through a FieldWriter.
 */
package unnamed;

/**
 * How a message's unknown-field set is read, merged, sized and written.
 */
abstract class UnknownFieldSchemaBase {
    abstract int getSerializedSize(Object fields);

    abstract int getSerializedSizeAsMessageSet(Object fields);

    abstract Object getBuilderFromMessage(Object message);

    abstract Object getFromMessage(Object message);

    abstract Object merge(Object target, Object source);

    abstract void addVarint(Object fields, int number, long value);

    abstract void makeImmutable(Object message);

    abstract void setToMessage(Object message, Object fields);

    abstract void writeAsMessageSetTo(Object fields, FieldWriter writer);

    abstract void writeTo(Object fields, FieldWriter writer);
}
