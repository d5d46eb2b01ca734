/*
 * Owns what one decode pass shares: the MetafileStream source, the paint sink, one
 * BinaryRecordReader over the source bytes, and the header, object table, point decoder, fill
 * state, writer, parser and unit converter built around that reader. Every object given this
 * context reads the same stream position and sees the same current record header. Diagnostics go
 * to the paint object of the output sink.
 */
package imaging;

/**
 * Holds the per-decode state for reading and interpreting an EMF+ record stream.
 * It exposes shared objects such as the binary reader, current record header,
 * output sink, path construction state, and reusable parser helpers.
 */
class RecordContext {
    private RecordWriter pathState;
    private DefaultPaintSource output;
    private FillState fillState;
    private MetafileStream source;
    private ObjectTable2 clipState;
    private RunLengthDecoder2 bitmapState;
    private BinaryRecordReader reader;
    private RecordHeader2 recordHeader;
    private RecordParser parser;
    private UnitConverter converter;

    public RecordContext(MetafileStream source, DefaultPaintSource paintSource) {
        this.source = source;
        this.output = paintSource;

        // Build the working state objects that are shared across record handlers.
        reader = new BinaryRecordReader(source.getByteStream());
        recordHeader = new RecordHeader2(reader);
        clipState = new ObjectTable2(this);
        // RunLengthDecoder2 takes the reader from this context in its constructor, so the reader
        // must be assigned before this line runs.
        bitmapState = new RunLengthDecoder2(this);
        fillState = new FillState(this);
        pathState = new RecordWriter(this);
        parser = new RecordParser(this);
        converter = new UnitConverter();
    }

    /**
     * Besides reporting the message, this enables the output, which stops RecordParser.parse when
     * it was called with checkDone set.
     */
    public void emitMessage(String text) throws Exception {
        getStream().report(0, 3, text);
        getOutput().setEnabled(true);
    }

    public void emitMessage(String text, String detail) throws Exception {
        getStream().report(0, 3, text, detail);
        getOutput().setEnabled(true);
    }

    /**
     * Unlike emitMessage, this only reports and leaves the output untouched, so parsing continues
     * past unsupported records.
     */
    public void unsupportedRecord(int type) throws Exception {
        getStream().report(4, 3,
                "Record with '{0}' type is not supported.", type);
    }

    public RecordWriter getPathState() {
        return pathState;
    }

    public DefaultPaintSource getOutput() {
        return output;
    }

    public RecordParser getParser() {
        return parser;
    }

    public FillState getFillState() {
        return fillState;
    }

    public RecordHeader2 getRecordHeader() {
        return recordHeader;
    }

    public BinaryRecordReader getReader() {
        return reader;
    }

    public ObjectTable2 getClipState() {
        return clipState;
    }

    public RunLengthDecoder2 getBitmapState() {
        return bitmapState;
    }

    public Paint2 getStream() {
        return getOutput().getPaint();
    }

    public MetafileStream getSource() {
        return source;
    }

    public UnitConverter getConverter() {
        return converter;
    }

}
