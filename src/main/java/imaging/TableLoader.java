package imaging;

/**
 * Collects binary data embedded in chunked comment records of a metafile.
 */
class TableLoader extends MetafileParser {

    private ByteBuffer2 output = new ByteBuffer2();

    private boolean complete;
    private int chunkIndex;

    private TableLoader(MetafileStream reader) {
        super(reader);
    }

    /**
     * Releases the buffer; the null check makes repeated calls harmless.
     */
    public void processRecords() throws Exception {
        if (output != null) {
            output.close();
            output = null;
        }
    }

    public static byte[] readBytes(MetafileStream reader) throws Exception {
        TableLoader scanner = new TableLoader(reader);
        try {
            // The finally block releases the buffer even when reading throws.
            return scanner.setStateValue();
        } finally {
            if (scanner != null) {
                scanner.processRecords();
            }
        }
    }

    private byte[] setStateValue() throws Exception {
        readRecords(false);
        byte[] buffer = output.toArray();
        // Null unless the data is complete and non-empty.
        return complete && buffer.length > 0 ? buffer : null;
    }

    @Override
    protected boolean processRecord() throws Exception {
        if (getRecordReader().getCount() == 0x626) {
            short id = getStream().readShort();
            if (id == 0x000F) {
                int extent = getStream().readUnsignedShort();

                int magic = getStream().readInt();
                int version = getStream().readInt();
                int flags = getStream().readInt();

                // The binary data is split over several comment records
                if (magic == 1128680791 && version == 1 && flags == 65536) {
                    int tag = getStream().readUnsignedShort();
                    int length = getStream().readInt();
                    int chunk = getStream().readInt();
                    int dataLength = getStream().readInt();
                    int reserved = getStream().readInt();
                    int totalLength = getStream().readInt();

                    // Chunk data must lie within the current record
                    if (dataLength < 0 || dataLength > getRecordReader().remaining()) {
                        return false;
                    }

                    // Append the data of this chunk
                    byte[] buffer = getStream().readBytes(dataLength);
                    output.write(buffer, 0, buffer.length);
                    chunkIndex++;

                    // Data completely read
                    complete = totalLength == output.size() && (reserved == 0) && (
                        chunk == chunkIndex);

                    // Keep reading until the total length is collected
                    return output.size() < totalLength;
                }
            }

            // Avoid reading the rest of the metafile
            return false;
        }
        // The first record of any other kind also ends the scan.
        return false;
    }
}
