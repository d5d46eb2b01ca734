/*
 * Places segments inside fixed bounds through a ShapeLayout whose start comes from a long packing
 * two floats and whose left and top come from the bounds. paint keeps placing while the layout
 * accepts a segment; after the first refusal the painter is finished and every later paint hides
 * the target. setSteps moves the layout vertically inside the bounds.
 */
package imaging;

class ShapePainter implements PathPainter
{
    /**
     * Initializes a new painter.
     *
     * @param point     The control point.
     * @param txBounds  The bounds.
     * @param format    The file header.
     */
    public ShapePainter(long point, Bounds txBounds, FileHeader format)
    {
        this.handle = point;
        this.bounds = txBounds;
        this.header = format;
        this.layout = new ShapeLayout();
        // The low half of the packed long holds the start X and the high half the start Y.
        this.layout.setStartX(FloatPairBits.lowFloat(point));
        this.layout.setStartY(FloatPairBits.highFloat(point));
        this.layout.setLeft(txBounds.getLeft());
        this.layout.setStartTop(txBounds.getTop());
    }

    @Override
    public void paint(PaintTarget graphics, Evaluator segment, double source, double destination, int offset)
    {
        if (this.finished)
        {
            graphics.setVisible(false);
            return;
        }
        // When isHidden holds, the canPlace check is skipped and the segment is always placed.
        if (isHidden() || this.layout.canPlace(graphics, segment))
        {
            this.layout.place(graphics, segment);
            graphics.setVisible(true);

            placeText(graphics, offset, source, destination);
            return;
        }
        this.finished = true;
        graphics.setVisible(false);
    }

    /**
     * Positions the text on the segment.
     *
     * @param graphics The target.
     * @param offset   The segment index.
     * @param a        The distance from the left edge.
     * @param b        The distance from the right edge.
     */
    private void placeText(PaintTarget graphics, int offset, double a, double b)
    {
        // The segment spans the bounds shrunk by the two distances; with left 10, width 200, a = 5
        // and b = 15 it runs from 15 to 195.
        graphics.addSegment(offset, this.bounds.getLeft() + a, this.bounds.getLeft() + this.bounds.getWidth() - b);
    }

    @Override
    public void setX(double value)
    {
        // Coordinates are passed to the layout only after paint has marked the painter finished;
        // before that they are ignored.
        if (!this.finished)
        {
            return;
        }
        this.layout.setX(value);
    }

    @Override
    public void setY(double value)
    {
        if (!this.finished)
        {
            return;
        }
        this.layout.setY(value);
    }

    @Override
    public double getX()
    {
        // Returns the start X from the packed handle, not the layout's current X.
        return FloatPairBits.lowFloat(this.handle);
    }

    @Override
    public void setSteps(int value)
    {
        double yDelta = 0.0f;
        switch (value)
        {
        case 0x00:
            yDelta = 0.0f;
            break;
        case 0x01:
            // Value 1 centers the layout vertically and value 2 aligns its bottom with the bounds;
            // with bounds height 100 and layout height 40 the offsets are 30 and 60. Other values
            // keep the top.
            yDelta = (this.bounds.getHeight() - this.layout.getHeight()) / 2.0f;
            break;
        case 0x02:
            yDelta = this.bounds.getHeight() - this.layout.getHeight();
            break;
        default:
            break;
        }
        this.layout.setTop(this.bounds.getTop() + yDelta);
    }

    private boolean isHidden()
    {
        return !this.header.isPadded() && this.header.getVersion() == 0;
    }

    private long handle;
    private Bounds bounds;
    private ShapeLayout layout;
    private FileHeader header;
    private boolean finished;
}
