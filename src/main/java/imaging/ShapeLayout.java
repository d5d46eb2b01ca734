package imaging;

/**
 * Where a ShapePainter has got to in its text area: the area runs from the left edge and top of the
 * text bounds to the control point (its far corner); lines are stacked from the top, each as high
 * as the painter's line evaluator projects a unit line.
 */
class ShapeLayout
{
    private float startX;
    private float startY;
    private float left;
    private float startTop;
    private double x;
    private double y;
    private double top;
    private double height;

    /**
     * Setting a start also resets the current value; x, y and top below work the same way.
     */
    void setStartX(float value) { this.startX = value; this.x = value; }
    void setStartY(float value) { this.startY = value; this.y = value; }
    void setLeft(float value) { this.left = value; }
    void setStartTop(float value) { this.startTop = value; this.top = value; }
    void setX(double value) { this.x = value; }
    void setY(double value) { this.y = value; }
    void setTop(double value) { this.top = value; }

    /** The height of the lines placed so far. */
    double getHeight() { return this.height; }

    /** Whether the next line still ends above the control point and has room across the area. */
    boolean canPlace(PaintTarget target, Evaluator line)
    {
        Rect2 box = project(line);
        return this.startX - this.left >= box.getWidth() && this.top + this.height + box.getHeight() <= this.startY;
    }

    /** Stacks the line under those placed before it. */
    void place(PaintTarget target, Evaluator line)
    {
        // No room check here; canPlace must be asked first.
        this.height += project(line).getHeight();
    }

    private Rect2 project(Evaluator line)
    {
        // A 1 by 1 box, so the transform yields the line's projected size.
        ExtentBox unit = new ExtentBox();
        unit.setWidth(1);
        unit.setHeight(1);
        return line.transform(unit);
    }
}
