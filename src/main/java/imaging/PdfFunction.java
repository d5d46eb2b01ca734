package imaging;

import java.util.Arrays;

/**
 * A PDF function object written as a stream: its function type, and the domain and range, one
 * min/max pair per input and per output value. Subclasses add their own entries and data.
 */
abstract class PdfFunction extends ContentStream
{
    private float[] domain;
    private float[] range;

    protected PdfFunction(Document3 doc, int domainCount, int rangeCount, float[] domain, float[] range) throws Exception
    {
        super(doc);
        // Arrays.copyOf keeps exactly one pair per value: a longer array is cut and a shorter one
        // is padded with zeros. For example, domainCount 1 with {0, 1, 5} gives {0, 1}.
        this.domain = Arrays.copyOf(domain, 2 * domainCount);
        this.range = Arrays.copyOf(range, 2 * rangeCount);
    }

    protected abstract int functionType();

    /**
     * The writer that the function's stream data goes to.
     */
    ContentWriter getContentWriter()
    {
        return getWriter();
    }

    void writeDictionary(PdfSerializer writer) throws Exception
    {
        writer.writeNameInt("/FunctionType", functionType());
        writer.writeNameArray("/Domain", this.domain);
        writer.writeNameArray("/Range", this.range);
    }

    @Override
    void writeEntries(PdfSerializer writer) throws Exception
    {
        writeDictionary(writer);
    }
}
