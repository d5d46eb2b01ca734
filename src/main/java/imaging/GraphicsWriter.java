/*
 * Emits PostScript operators for fills, strokes and text setup into the writer that the shared
 * FontResources returns. Each fill and stroke is bracketed by gsave and grestore, so paint, line
 * and dash settings do not carry into later drawing. Paint operators come from a PaintWriter
 * created on first use.
 */
package imaging;

class GraphicsWriter
{
    private PaintWriter operators;
    private FontResources context;

    GraphicsWriter(FontResources context)
    {
        this.context = context;
    }

    void fillShape(Drawable3 shape) throws Exception
    {
        // A null or composite brush produces no output at all.
        if (shape == null || shape.isComposite())
        {
            return;
        }

        writer().writeTokenLine("gsave");

        getOperators().writePaint(shape);
        writer().writeTokenLine("fill");

        writer().writeTokenLine("grestore");
    }

    void writeText(GlyphRun glyphRun) throws Exception
    {
        // The run's transform is copied so the synthetic italic skew multiplied in below leaves
        // the glyph run's own matrix unchanged; without a transform, the identity is the start.
        Matrix transform = glyphRun.getTransform() != null ? glyphRun.getTransform().copy() : new Matrix();

        if (glyphRun.getFont().isSyntheticItalic())
        {
            transform.multiply(glyphRun.createTransform());
        }

        // transform is never null here; the identity matrix is skipped to avoid a no-op operator.
        if (transform != null && !transform.isIdentity())
        {
            writer().writeMatrix(transform);
        }

        if (ShapeUtil.hasClip(glyphRun))
        {
            writer().writeShadow(glyphRun.getClip());
        }

        Type0FontWriter fontWriter = this.context.getFontWriter(glyphRun.getFont().getFont());
        // The font resource name is the writer's font name prefixed with /AW; for example, F1
        // gives /AWF1.
        writer().writeTokenSpaced(StringUtils2.format("/AW{0}", fontWriter.getFontName()));

        writer().writeTokenSpaced(NumberFormat2.formatFloat(glyphRun.getFont().getSize()));
        writer().writeTokenLine("selectfont");

        writer().writeFormattedLine("{0} {1} moveto", NumberFormat2.formatFloat(PackedPointF.getX(glyphRun.getPosition())), NumberFormat2.formatFloat(PackedPointF.getY(glyphRun.getPosition())));

        // A y-scale of -1 is applied after moveto, flipping the vertical axis for what follows.
        Matrix flip = new Matrix();
        flip.scale(1.0f, -1.0f);
        writer().writeMatrix(flip);

        writer().writeFormattedLine("{0} setrgbcolor", PdfWriter.toRgbString(glyphRun.getColor()));
    }

    void strokeShape(Pen pen) throws Exception
    {
        if (pen == null || pen.getBrush() == null || pen.getBrush().isComposite())
        {
            return;
        }

        writer().writeTokenLine("gsave");

        getOperators().writePaint(pen.getBrush());
        writer().writeFormattedLine("{0} setlinewidth", NumberFormat2.formatFloat(pen.getWidth()));

        // Cap and join codes come from DashPatterns; any non-zero cap code also changes how the
        // dash array below is built.
        int capStyle = DashPatterns.reverseDirection(pen);
        writer().writeFormattedLine("{0} setlinecap", Integer.toString(capStyle));

        int reverseEnd = DashPatterns.reverseEnd(pen);
        writer().writeFormattedLine("{0} setlinejoin", Integer.toString(reverseEnd));

        // The miter limit is written only when the start cap is 3.
        if (pen.getStartCap() == 3)
            writer().writeFormattedLine("{0} setmiterlimit", NumberFormat2.formatFloat(pen.getMiterLimit()));

        // With a dash count of 0, setdash is skipped and the inherited dash state stays in force.
        if (pen.getDashCount() != 0)
        {
            float[] floats = DashPatterns.dashArray(pen, capStyle != 0);
            writer().writeFloats(floats);
            writer().writeSpace();
            writer().writeTokenSpaced(NumberFormat2.formatFloat(pen.getDashOffset()));
            writer().writeTokenLine("setdash");
        }

        writer().writeTokenLine("stroke");

        writer().writeTokenLine("grestore");
    }

    private PdfWriter writer()
    {
        return this.context.getPdf();
    }

    private PaintWriter getOperators()
    {
        // Created lazily and reused for every later call.
        if (operators == null)
        {
            operators = new PaintWriter(this.context);
        }
        return operators;
    }
}
