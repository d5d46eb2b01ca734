/*
 * Reads the header in front of each record (a short type, a flag word, a total length and a table
 * value) and remembers where that record ends.
 */
package imaging;

class RecordHeader2 {
    private ControlFlags stream = new ControlFlags();
    private BinaryRecordReader reader;
    private int table;
    private long position;
    private int length;
    private int type;

    public RecordHeader2(BinaryRecordReader reader) {
        this.reader = reader;
    }

    // Read the current record header and prepare the parser for payload decoding.
    public void read() throws Exception {
        long position = getReader().getStream().getPosition();

        type = reader.readShort();
        stream.readFlags(reader);
        length = reader.readInt();
        table = reader.readInt();

        // The end is measured from the record's first byte, so skip lands on the next record
        // however much payload was read; for example, a start of 200 and a length of 24 give 224.
        this.position = position + length;
    }

    public void skip() throws Exception {
        reader.getStream().seek(position);
    }

    public ControlFlags getStream() {
        return stream;
    }

    public int getTable() {
        return table;
    }

    public int getType() {
        return type;
    }

    public int getLength() {
        return length;
    }

    public BinaryRecordReader getReader() {
        return reader;
    }
}
