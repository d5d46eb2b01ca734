/*
 * Keeps a growable list of unsigned 32-bit values as longs, loads them from a byte source and
 * writes them back out into a new buffer.
 */
package imaging;

class UInt32Array {
    private PointList values = new PointList();

    UInt32Array() { }

    UInt32Array(ByteSink input) throws Exception {
        input.setPosition(0);
        // Rewinds the source and reads length / 4 values, ignoring 1 to 3 trailing bytes.
        readFrom(input, (int) input.length() / 4);
    }

    void readFrom(ByteSink input, int count) throws Exception {
        BinaryReader reader = new BinaryReader(input, ByteCodec.getUnicode());
        int newSize = values.size() + count;
        // Grows capacity once for the whole batch rather than on each add.
        if (values.getCapacity() < newSize) {
            values.setCapacity(newSize);
        }
        for (int i = 0; i < count; i++) {
            values.add(reader.readUnsignedInt() & 0xffffffffL);
        }
    }

    ByteBuffer2 write() throws Exception {
        ByteBuffer2 out = new ByteBuffer2();
        BinaryWriter writer = new BinaryWriter(out, ByteCodec.getUnicode());
        for (long i = 0; (i & 0xffffffffL) < values.size(); i++) {
            writer.writeInt(get(i));
        }
        return out;
    }

    void addUInt32(long value) {
        // Masking keeps stored values between 0 and 4294967295.
        values.add(value & 0xffffffffL);
    }

    long get(long index) {
        // The index is masked to unsigned, then narrowed to int for the list.
        return values.get((int) (index & 0xffffffffL));
    }

    int count() {
        return values.size();
    }
}
