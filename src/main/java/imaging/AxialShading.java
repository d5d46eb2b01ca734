/*
 * Describes an axial (type 2) shading for a rectangle-shaped gradient. The constructor builds a
 * sampled function from the same shape. writeShadingEntries emits the shading dictionary, which
 * points at that function by reference. write emits this object and then the function object, so
 * the reference resolves.
 */
package imaging;

class AxialShading extends ShadingBase
{
    private RectangleShape shading;
    private PdfFunction function;

    AxialShading(Document3 doc, RectangleShape shading) throws Exception
    {
        super(doc);
        this.shading = shading;
        this.function = SampledFunction.create(this.getDoc(), this.shading);
    }

    @Override
    void writeShadingEntries(PdfSerializer writer) throws Exception
    {
        super.writeShadingEntries(writer);
        writer.writeRaw("/Shading");
        writer.beginDict();
        writer.writeNameInt("/ShadingType", 2);
        // The gradient line comes back as two packed points, start and end, which are unpacked
        // into the four /Coords numbers in x0 y0 x1 y1 order.
        long[] points = PsUtil.getGradientLine(this.shading);
        writer.writeNameArray("/Extend", new boolean[]{true, true});
        writer.writeNameValue("/ColorSpace", ImageFilterType.getRgb().getPdfName());
        writer.writeNameArray("/Coords", new float[]{PackedPointF.getX(points[0]), PackedPointF.getY(points[0]), PackedPointF.getX(points[1]), PackedPointF.getY(
                        points[1])});

        writer.writeNameValue("/Function", this.function.getReference());
        writer.endDict();

        this.writeTrailer(writer);
    }

    @Override
    public void write(PdfSerializer writer) throws Exception
    {
        writer.registerObject(this);

        writer.beginDict();
        this.writeShadingEntries(writer);
        writer.endDict();
        writer.endObject();

        this.function.write(writer);
    }

    @Override
    protected int getShadingType()
    {
        return 2;
    }

    @Override
    protected Matrix getMatrix()
    {
        return this.shading.getTransform();
    }
}
