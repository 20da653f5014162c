/*
 * Growable parallel arrays of tags and values, counted by count, with a mutability flag that is
 * checked before every change. storeField and mergeFrom append entries in order. Sizing and
 * writing walk the entries in that same order: writeTo emits each as a normal field, and the
 * message-set forms treat every value as message bytes.
 */
package unnamed;

import java.util.Arrays;

/**
 * The fields of a lite message that its schema does not know, kept as tags (field number shifted
 * left three bits, plus the wire type) and values: a Long for a varint (wire type 0), a byte[] for
 * a length-delimited field (wire type 2). The shared default instance is empty and immutable.
 */
final class UnknownFields {
    private static final int WIRETYPE_VARINT = 0;
    private static final int WIRETYPE_LENGTH_DELIMITED = 2;
    /**
     * Its zero-length arrays and a false mutability flag mean any storeField or mergeFrom on it
     * throws.
     */
    private static final UnknownFields DEFAULT_INSTANCE = new UnknownFields(0, new int[0], new Object[0], false);

    /**
     * Only entries below count are meaningful; slots past it are spare capacity.
     */
    private int count;
    private int[] tags;
    private Object[] objects;
    private boolean isMutable;

    private UnknownFields(int count, int[] tags, Object[] objects, boolean isMutable) {
        this.count = count;
        this.tags = tags;
        this.objects = objects;
        this.isMutable = isMutable;
    }

    static UnknownFields getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static UnknownFields newInstance() {
        return new UnknownFields(0, new int[8], new Object[8], true);
    }

    /** A new mutable set holding the fields of first, then those of second. */
    static UnknownFields mutableCopyOf(UnknownFields first, UnknownFields second) {
        int count = first.count + second.count;
        // copyOf pads first's arrays to the combined size, then second's entries go after first's;
        // for example, 2 fields plus 3 gives count 5.
        int[] tags = Arrays.copyOf(first.tags, count);
        System.arraycopy(second.tags, 0, tags, first.count, second.count);
        Object[] objects = Arrays.copyOf(first.objects, count);
        System.arraycopy(second.objects, 0, objects, first.count, second.count);
        return new UnknownFields(count, tags, objects, true);
    }

    void makeImmutable() {
        // One-way: nothing here ever sets isMutable back to true.
        isMutable = false;
    }

    private void checkMutable() {
        if (!isMutable) {
            throw new UnsupportedOperationException();
        }
    }

    void storeField(int tag, Object value) {
        checkMutable();
        ensureCapacity(count + 1);
        tags[count] = tag;
        objects[count] = value;
        count++;
    }

    void mergeFrom(UnknownFields other) {
        checkMutable();
        // Grows once for all incoming fields, then copies them after the existing ones.
        ensureCapacity(count + other.count);
        System.arraycopy(other.tags, 0, tags, count, other.count);
        System.arraycopy(other.objects, 0, objects, count, other.count);
        count += other.count;
    }

    private void ensureCapacity(int minCapacity) {
        if (minCapacity > tags.length) {
            // Grows to count plus half, or to minCapacity if that is larger; for example, a full
            // array of 8 that gains one field grows to 12.
            int capacity = Math.max(minCapacity, count + count / 2);
            tags = Arrays.copyOf(tags, capacity);
            objects = Arrays.copyOf(objects, capacity);
        }
    }

    int getSerializedSize() {
        int size = 0;
        for (int i = 0; i < count; i++) {
            // The tag is widened as unsigned, so its varint is at most five bytes; for example,
            // tag 8 (field 1, varint) takes one byte.
            size += varintSize(tags[i] & 0xFFFFFFFFL);
            // The low three bits are the wire type; only varint and length-delimited are
            // supported, and anything else throws.
            switch (tags[i] & 7) {
                case WIRETYPE_VARINT:
                    // The Long is sized as unsigned 64-bit, so a negative value takes ten bytes.
                    size += varintSize((Long) objects[i]);
                    break;
                case WIRETYPE_LENGTH_DELIMITED:
                    size += lengthDelimitedSize((byte[]) objects[i]);
                    break;
                default:
                    throw new IllegalStateException("Unsupported wire type: " + (tags[i] & 7));
            }
        }
        return size;
    }

    /**
     * Each field as a message-set item: start and end group tags, the field number as the type id
     * (field 2) and the bytes as the message (field 3).
     */
    int getSerializedSizeAsMessageSet() {
        int size = 0;
        for (int i = 0; i < count; i++) {
            // The fixed 4 bytes cover the start and end group tags and the two field tags, one
            // byte each. The type-id varint and the length-delimited bytes follow. Example: field
            // 5 holding 10 bytes gives 4 + 1 + 11 = 16.
            size += 4 + varintSize(tags[i] >>> 3) + lengthDelimitedSize((byte[]) objects[i]);
        }
        return size;
    }

    void writeTo(FieldWriter writer) {
        for (int i = 0; i < count; i++) {
            // The field number is the tag shifted right three bits; the writer gets only that and
            // the value.
            int fieldNumber = tags[i] >>> 3;
            switch (tags[i] & 7) {
                case WIRETYPE_VARINT:
                    writer.writeInt64(fieldNumber, (Long) objects[i]);
                    break;
                case WIRETYPE_LENGTH_DELIMITED:
                    writer.writeBytes(fieldNumber, (byte[]) objects[i]);
                    break;
                default:
                    throw new IllegalStateException("Unsupported wire type: " + (tags[i] & 7));
            }
        }
    }

    void writeAsMessageSetTo(FieldWriter writer) {
        for (int i = 0; i < count; i++) {
            writer.writeMessageSetItem(tags[i] >>> 3, objects[i]);
        }
    }

    private static int lengthDelimitedSize(byte[] value) {
        // Length prefix plus payload: 200 bytes gives 2 + 200 = 202.
        return varintSize(value.length) + value.length;
    }

    private static int varintSize(long value) {
        // Counts 7-bit groups: 127 takes 1 byte, 128 takes 2, and 300 takes 2.
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UnknownFields)) {
            return false;
        }
        UnknownFields other = (UnknownFields) obj;
        // Only the first count entries are compared, so spare capacity and mutability never affect
        // equality; deepEquals compares byte arrays by content.
        return count == other.count
                && Arrays.equals(tags, 0, count, other.tags, 0, other.count)
                && Arrays.deepEquals(Arrays.copyOf(objects, count), Arrays.copyOf(other.objects, other.count));
    }

    @Override
    public int hashCode() {
        // Hashes the same trimmed ranges that equals compares, so equal sets hash alike.
        return 31 * Arrays.hashCode(Arrays.copyOf(tags, count)) + Arrays.deepHashCode(Arrays.copyOf(objects, count));
    }
}
