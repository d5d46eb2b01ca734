package imaging;

/**
 * Draws form elements on a PDF page as plain content: a check box as its box, filled and outlined
 * in the element's colours, crossed when it is checked; paths and groups of paths as they are.
 */
class FormFieldRenderer
{
    void render(ScaledBox box, PdfPage2 page) throws Exception
    {
        Bounds bounds = box.getBounds();
        // The frame is drawn even when it has neither fill nor line colour.
        Path frame = Path.fromBounds(bounds);
        if (box.getFill() != null)
            frame.setBrush(new ColorBrush(box.getFill()));
        if (box.getLineColor() != null)
            frame.setPen(new Pen(box.getLineColor()));
        draw(frame, page);
        // The cross is drawn in the line colour, so a checked box without one shows no cross.
        if (!box.isSelected() || box.getLineColor() == null)
            return;
        // The cross keeps a fifth of the side clear of the frame.
        float inset = bounds.getWidth() / 5;
        float left = bounds.getLeft() + inset, top = bounds.getTop() + inset;
        float right = bounds.getRight() - inset, bottom = bounds.getBottom() - inset;
        // The first stroke runs top-left to bottom-right; the second is added as its own figure,
        // bottom-left to top-right.
        Path cross = Path.line(PackedPointF.pack(left, top), PackedPointF.pack(right, bottom));
        cross.add(PathStartOp.fromLine(PackedPointF.pack(left, bottom), PackedPointF.pack(right, top)));
        cross.setPen(new Pen(box.getLineColor()));
        draw(cross, page);
    }

    /** A path is drawn; a group draws its children; any other element has nothing to draw. */
    void render(Drawable element, PdfPage2 page) throws Exception
    {
        if (element instanceof Path)
            draw((Path) element, page);
        else if (element instanceof CompositeNode)
            for (int i = 0; i < ((CompositeNode) element).size(); i++)
                render(((CompositeNode) element).get(i), page);
    }

    private static void draw(Path path, PdfPage2 page) throws Exception
    {
        // Enter and exit bracket the path and each of its figures, in nested order.
        page.enter(path);
        for (int i = 0; i < path.size(); i++)
        {
            // Every child of a path must be a figure; the cast throws otherwise.
            PathStartOp figure = (PathStartOp) path.get(i);
            page.enter(figure);
            for (int j = 0; j < figure.size(); j++)
            {
                // Segments other than lines and curves are skipped.
                if (figure.get(j) instanceof Leg)
                    page.visit((Leg) figure.get(j));
                else if (figure.get(j) instanceof CurveSegment)
                    page.visit((CurveSegment) figure.get(j));
            }
            page.exit(figure);
        }
        page.exit(path);
    }
}
