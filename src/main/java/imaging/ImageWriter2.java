package imaging;

/**
 * Writes a page's paint state for paths (fill brush, stroke pen) and places its images: the
 * operators go into the page's content stream, patterns and images into its resources.
 */
class ImageWriter2
{
    private Document3 doc;
    private PdfResources resources;
    private ContentStream stream;

    ImageWriter2(Document3 doc, PdfResources resources, ContentStream stream)
    {
        this.doc = doc;
        this.resources = resources;
        this.stream = stream;
    }

    /**
     * A solid brush sets the fill (or stroke) colour; any other brush becomes a pattern laid over
     * the bounds. A brush that gives no pattern leaves the paint state as it was.
     */
    void applyBrush(Drawable3 brush, boolean stroke, Rect bounds) throws Exception
    {
        if (brush instanceof ColorBrush)
        {
            // A solid brush goes through the text state's colour setter and writes no pattern.
            doc.getTextState().setColor(((ColorBrush) brush).getColor(), stroke, stream, resources);
            return;
        }
        // The pattern is laid over the bounds converted to page units.
        ShadingResource pattern = resources.addXObject(brush, Units.toBounds(bounds));
        if (pattern == null)
            return;
        // The Pattern colour space must be selected before scn or SCN names the pattern. The
        // uppercase forms are for stroking.
        stream.writeName(stroke ? "/Pattern CS" : "/Pattern cs");
        stream.writeOperatorPair(stroke ? "/{0} SCN" : "/{0} scn", pattern.getResourceName());
    }

    /** Line width, cap, join, miter limit and dashes as GraphicsWriter.strokeShape writes them, then the pen's brush. */
    void applyPen(Pen pen, Rect bounds) throws Exception
    {
        stream.writeOperatorPair("{0} w", ContentWriter.formatFloat(pen.getWidth()));
        int cap = DashPatterns.reverseDirection(pen);
        stream.writeOperatorPair("{0} J", Integer.toString(cap));
        stream.writeOperatorPair("{0} j", Integer.toString(DashPatterns.reverseEnd(pen)));
        if (pen.getStartCap() == 3)
            stream.writeOperatorPair("{0} M", ContentWriter.formatFloat(pen.getMiterLimit()));
        if (pen.getDashCount() != 0)
        {
            // The dash array is adjusted when the line cap written above is not 0.
            stream.writeFloats(DashPatterns.dashArray(pen, cap != 0));
            // The leading space separates the offset from the array written just before it.
            stream.writeOperatorPair(" {0} d", ContentWriter.formatFloat(pen.getDashOffset()));
        }
        // The pen's brush is applied last, as the stroke paint.
        applyBrush(pen.getBrush(), true, bounds);
    }

    /**
     * Draws the image into the bounds, which the caller has already mapped through the image's
     * transform. The page space is y-down, so the image square is flipped to keep its top row at
     * the top of the bounds.
     */
    void drawImage(byte[] data, Rect bounds, Matrix transform) throws Exception
    {
        ImageObject2 image = resources.addImage(data, null);
        // Saving and restoring the state keeps the cm matrix from affecting later drawing.
        doc.getGraphicsState().saveState(stream);
        // For example, bounds at (10, 20) sized 100 by 50 give the matrix [100 0 0 -50 10 70],
        // which maps the unit square's top edge to y 20.
        stream.writeMatrixAndName(new Matrix(bounds.getWidth(), 0, 0, -bounds.getHeight(), bounds.getX(), bounds.getY() + bounds.getHeight()), "cm");
        stream.writeOperatorPair("/{0} Do", image.getResourceName());
        doc.getGraphicsState().restoreState(stream);
    }
}
