package imaging;

/**
 * The bounding box of an artifact: a box in its owner's space and the position of that owner on
 * the page.
 */
public class FigureNode {
    private final Bounds bounds;
    private final long position;

    public FigureNode(Bounds bounds, long position) {
        this.bounds = bounds;
        this.position = position;
    }

    public boolean isEmpty() {
        // A null box counts as empty; getRect needs a non-null box.
        return bounds == null || bounds.isEmpty();
    }

    /**
     * The box moved by the position, in whole units.
     */
    public Rect getRect() {
        // The packed position is split into x and y and added to the box corner; the size is
        // unchanged.
        return new Bounds(bounds.getX() + PackedPointF.getX(position), bounds.getY() + PackedPointF.getY(position),
                bounds.getWidth(), bounds.getHeight()).toRect();
    }
}
