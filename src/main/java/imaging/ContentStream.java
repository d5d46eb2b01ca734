package imaging;

/**
 * Collects content bytes in memory through a ContentWriter and later writes them as a PDF stream
 * object. Callers append operators and operands through the write helpers. write then emits the
 * dictionary, sends the bytes through optional encryption and compression, and finally writes a
 * separate length object, because the encoded size is only known once the body is out.
 */
public class ContentStream extends PdfDictionary
{
    private ByteBuffer2 data = new ByteBuffer2();
    private ContentWriter writer = new ContentWriter(data);
    private StreamLength lengthObject;

    public ContentStream(Document3 doc) throws Exception
    {
        super(doc);
    }

    ByteSink getData()
    {
        return data;
    }

    ContentWriter getWriter()
    {
        return writer;
    }

    void writeOperand(String operand) throws Exception
    {
        this.writer.writeRaw(operand);
    }

    void writeName(String name) throws Exception
    {
        this.writer.writeTokenSpaced(name);
    }

    void writeOperatorPair(String key, String val) throws Exception
    {
        this.writer.writeFormatted(key, val);
        this.writer.writeSpace();
    }

    void writeOperatorTriple(String key, String value, String op) throws Exception
    {
        this.writer.writeFormatted(key, value, op);
        this.writer.writeSpace();
    }

    void writeBytes(byte[] data) throws Exception
    {
        this.writeByteRange(data, 0, data.length);
    }

    void writeByteRange(byte[] data, int offset, int length) throws Exception
    {
        this.writer.writeBytes(data, offset, length);
    }

    void writeByte(byte data) throws Exception
    {
        this.writer.writeByte(data);
    }

    /**
     * The long holds a packed point; x and y are written as two numbers separated by a space, with
     * no trailing space.
     */
    void writeNumber(long value) throws Exception
    {
        this.writer.writeFloat(PackedPointF.getX(value));
        this.writer.writeSpace();
        this.writer.writeFloat(PackedPointF.getY(value));
    }

    void writeFloats(float[] fs) throws Exception
    {
        this.writer.writeFloatArray(fs);
    }

    void writeMatrixAndName(Matrix matrix, String operand) throws Exception
    {
        this.writer.writeMatrixValues(matrix);
        this.writer.writeSpace();
        this.writer.writeRaw(operand);
        this.writer.writeSpace();
    }

    /**
     * Hook for subclasses to add dictionary entries; write calls it inside the open dictionary,
     * before /Length.
     */
    void writeEntries(PdfSerializer writer) throws Exception
    {
    }

    @Override
    public void write(PdfSerializer writer) throws Exception
    {
        writer.registerObject(this);
        writer.beginDict();
        // /Length is an indirect reference so the dictionary can be written before the encoded
        // size is known.
        this.lengthObject = new StreamLength(this.getDoc());
        this.writeEntries(writer);
        writer.writeNameValue("/Length", this.lengthObject.getReference());
        StreamFilter filter = this.getFilter();
        if (filter != null)
        {
            filter.writeTo(writer);
        }
        writer.endDict();
        writer.writeTokenLine("stream");

        // Encryption wraps the raw sink first and the filter wraps that, so data is compressed
        // first and the compressed bytes are then encrypted.
        ByteSink s = writer.getStream();
        EncryptionKey encryption = createStructInfo();
        if (encryption != null)
        {
            s = encryption.wrapStream(s);
        }
        if (filter != null)
        {
            s = filter.createFilter(s);
        }

        // The length is the difference in what the outer sink reports before and after the body,
        // so it counts only this stream's bytes.
        long position = s.length();
        s.write(this.data.toArray(), 0, this.data.size());
        long length = s.length() - position;

        writer.writeNewline();
        writer.writeRaw("endstream");
        writer.endObject();
        // The length object goes out after endstream, carrying the value that the earlier /Length
        // reference points to.
        this.lengthObject.setLength((int)length);
        this.lengthObject.write(writer);
    }

    StreamFilter getFilter() throws Exception
    {
        // Bodies under 200 bytes are never compressed; for example, 150 bytes returns null
        // whatever the setting.
        if (this.data.size() < 200)
        {
            return null;
        }

        // Settings 0 to 3 map to no filter, run-length, LZW and Flate; any other value throws.
        switch (this.getDoc().getWriter().getTextCompression())
        {
            case 0:
                return null;
            case 1:
                return new RunLengthFilter();
            case 2:
                return new LzwFilter();
            case 3:
                return new FlateFilter();
            default:
                throw new IllegalStateException("Unknown text compression filter type.");
        }
    }
}
