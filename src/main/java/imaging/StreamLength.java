/*
 * Indirect object holding a single integer; it is written after a stream so that stream's /Length
 * reference gets a value once the encoded size is known.
 */
package imaging;

public class StreamLength extends PdfDictionary
{
    private int length;

    StreamLength(Document3 doc)
    {
        super(doc);
    }

    void setLength(int value)
    {
        this.length = value;
    }

    @Override
    public void write(PdfSerializer writer) throws Exception
    {
        writer.registerObject(this);
        writer.writeRaw(NumberFormat2.intToString(length));
        writer.endObject();
    }
}
