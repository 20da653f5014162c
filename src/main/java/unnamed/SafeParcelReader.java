/*
 * Low-level helpers for walking a safe-parcel in order. A caller first reads the object header
 * with validateObjectHeader to get the end position. It then loops reading field headers,
 * dispatching on getFieldId to readInt, createString or skipUnknownField, and finishes with
 * ensureAtEnd. Every helper advances the parcel's data position, so calls must follow the byte
 * layout exactly.
 */
package unnamed;

import android.os.Parcel;

/**
 * Reads the safe-parcel form: an object header (field id 20293 and the object's size) followed by
 * fields, each an int header (field id in the low 16 bits, size in the high 16 bits, or 0xFFFF
 * there and the size in the next int) and its data.
 */
final class SafeParcelReader {
    private static final int OBJECT_HEADER = 20293;

    private SafeParcelReader() {
    }

    /** Thrown when the parcel does not hold the safe-parcel form. */
    static final class ParseException extends RuntimeException {
        ParseException(String message) {
            super(message);
        }
    }

    static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    static int getFieldId(int header) {
        return header & 0xFFFF;
    }

    static int readSize(Parcel parcel, int header) {
        // Example: header 0x00080003 gives size 8. When the top 16 bits are all ones, the size is
        // read from the next int instead, which also advances the parcel.
        return (header & 0xFFFF0000) != 0xFFFF0000 ? (header >>> 16) : parcel.readInt();
    }

    /** Reads the object header and answers the position where the object ends. */
    static int validateObjectHeader(Parcel parcel) {
        int header = readHeader(parcel);
        int size = readSize(parcel, header);
        // The start is taken after the size is read, so it is past the extended size int when one
        // is present.
        int start = parcel.dataPosition();
        if (getFieldId(header) != OBJECT_HEADER) {
            throw new ParseException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        int end = start + size;
        // end < start catches int overflow from a huge size; end > dataSize catches a size that
        // runs past the parcel.
        if (end < start || end > parcel.dataSize()) {
            throw new ParseException("Size read is invalid start=" + start + " end=" + end);
        }
        return end;
    }

    static int readInt(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        if (size != 4) {
            throw new ParseException("Expected size 4 got " + size + " (0x" + Integer.toHexString(size) + ")");
        }
        return parcel.readInt();
    }

    static String createString(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        // The position is recorded before reading, so the reader can jump past the field's
        // declared size whatever readString consumed.
        int position = parcel.dataPosition();
        if (size == 0) {
            // A zero size means null; the position stays put because the field has no data.
            return null;
        }
        String value = parcel.readString();
        parcel.setDataPosition(position + size);
        return value;
    }

    static void skipUnknownField(Parcel parcel, int header) {
        parcel.setDataPosition(parcel.dataPosition() + readSize(parcel, header));
    }

    static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new ParseException("Overread allowed size end=" + end);
        }
    }
}
