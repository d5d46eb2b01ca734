package imaging;

/**
 * A growable byte array that the class file writers append to, multi-byte values high byte first.
 * data holds the bytes; only the first length of them are used.
 */
class ByteVector {
    byte[] data;
    int length;

    ByteVector() {
        data = new byte[64];
    }

    private void ensure(int more) {
        if (length + more > data.length) {
            // Grows to double the capacity, or to exactly what is needed when that is more, so
            // long runs of appends rarely copy.
            data = java.util.Arrays.copyOf(data, Math.max(2 * data.length, length + more));
        }
    }

    ByteVector putByte(int b) {
        ensure(1);
        data[length++] = (byte) b;
        return this;
    }

    /** Two single bytes. */
    ByteVector put11(int b1, int b2) {
        ensure(2);
        data[length++] = (byte) b1;
        data[length++] = (byte) b2;
        return this;
    }

    ByteVector putShort(int s) {
        // put11 keeps only the low eight bits of each, so 0x1234 gives 12 34.
        return put11(s >>> 8, s);
    }

    ByteVector putInt(int i) {
        ensure(4);
        data[length++] = (byte) (i >>> 24);
        data[length++] = (byte) (i >>> 16);
        data[length++] = (byte) (i >>> 8);
        data[length++] = (byte) i;
        return this;
    }

    /** len bytes of b from off on; where b is null, len zero bytes. */
    ByteVector putByteArray(byte[] b, int off, int len) {
        // With b null nothing is copied, and the skipped bytes keep the zeros that new and copied
        // arrays start with, since length only grows here.
        ensure(len);
        if (b != null) {
            System.arraycopy(b, off, data, length, len);
        }
        length += len;
        return this;
    }
}
