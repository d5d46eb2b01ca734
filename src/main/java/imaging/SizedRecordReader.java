/*
 * Reads the header of a length-prefixed record and tracks where the record ends, so a parser can
 * check what is left and jump to the next one.
 */
package imaging;

/**
 * Sized record helper.
 */
class SizedRecordReader {

    private BinaryReader2 reader;
    private int count;
    private int length;
    private long end;

    public SizedRecordReader(BinaryReader2 reader) {
        this.reader = reader;
    }

    /**
     * Reads sized record header.
     */
    public void readHeader() throws Exception {
        long start = reader.getStream().position();
        // The size counts 16-bit words, e.g. 5 gives 10 bytes and end = start + 10.
        length = reader.readInt() * 2;
        count = reader.readUnsignedShort() & 0xFFFF;
        end = start + length;
    }

    /**
     * Skips to the next record.
     */
    public void seekNext() throws Exception {
        reader.getStream().setPosition(end);
    }

    public int getCount() {
        return count;
    }

    public int getLength() {
        // Subtracts the 6 header bytes, a 32-bit size and a 16-bit kind.
        return length - 6;
    }

    public int remaining() throws Exception {
        return (int) (end - reader.getStream().position());
    }
}
