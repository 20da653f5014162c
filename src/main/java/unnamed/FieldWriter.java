/*
 * Serialized-field sink in which every write is addressed by field number, whatever the kind of
 * value.
 */
package unnamed;

/**
 * Writes fields to the serialized form; handed in by whoever serializes a message.
 */
interface FieldWriter {
    void writeInt64(int fieldNumber, long value);

    void writeBytes(int fieldNumber, byte[] value);

    void writeMessageSetItem(int fieldNumber, Object value);
}
