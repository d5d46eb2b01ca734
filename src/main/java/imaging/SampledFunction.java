/*
 * A type 0 (sampled) function whose domain, range and samples all come from a TransferFunction
 * built from a rectangle shape.
 */
package imaging;

class SampledFunction extends PdfFunction
{
    private TransferFunction sampledData;

    private SampledFunction(Document3 doc, TransferFunction sampledData) throws Exception
    {
        super(doc, sampledData.getDomainCount(), sampledData.getRangeCount(), sampledData.getDomainBounds(), sampledData.getRangeBounds());
        this.sampledData = sampledData;
    }

    static SampledFunction create(Document3 doc, RectangleShape shading) throws Exception
    {
        return new SampledFunction(doc, TransferFunction.fromFunction(shading));
    }

    @Override
    protected int functionType()
    {
        return 0;
    }

    @Override
    void writeDictionary(PdfSerializer writer) throws Exception
    {
        super.writeDictionary(writer);
        // /Size has a single entry, the output count, so the function has one input dimension.
        writer.writeNameArray("/Size", new int[]{this.sampledData.getOutputCount()});
        writer.writeNameInt("/BitsPerSample", this.sampledData.getBitDepth());
    }

    @Override
    public void write(PdfSerializer writer) throws Exception
    {
        // Samples go into the content writer before the base write, so they are part of what that
        // write emits.
        this.sampledData.writeSamples(this.getContentWriter());
        super.write(writer);
    }
}
