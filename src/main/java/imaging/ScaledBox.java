package imaging;

/**
 * A scalable box drawing primitive.
 */
public class ScaledBox extends Element2 {

    private boolean selected;

    /**
     * Side length of the box bounds.
     */
    private float lineWidth;

    /**
     * Creates a box with the line width, fill and stroke colors.
     */
    public ScaledBox(long position, String name, float lineWidth, ArgbColor fill, ArgbColor lineColor) {
        super(position, name, fill, lineColor);
        this.lineWidth = lineWidth;
    }

    @Override
    public void accept(Visitor visitor) throws Exception {
        // Double dispatch to the visitor overload for ScaledBox.
        visitor.visit(this);
    }

    /**
     * Returns a rectangle representing the bounds of the drawing element.
     *
     * @return A rectangle representing the bounds of the drawing element.
     */
    @Override
    public Bounds getBounds() {
        // A square of side lineWidth reaching lineWidth above the position's y: position (10, 20),
        // width 5 gives origin (10, 15), size 5 by 5.
        return new Bounds(
            PackedPointF.pack(PackedPointF.getX(getPosition()), PackedPointF.getY(getPosition()) - getLineWidth()),
            FloatPairBits.packFloats(getLineWidth(), getLineWidth()));
    }

    /**
     * Gets a value indicating whether the object is selected.
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets a value indicating whether the object is selected.
     */
    public void setSelected(boolean value) {
        selected = value;
    }

    /**
     * Side length of the box bounds.
     */
    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * Side length of the box bounds.
     */
    public void setLineWidth(float value) {
        lineWidth = value;
    }
}
