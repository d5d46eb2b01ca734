package imaging;

/**
 * Scales a drawing group uniformly about the origin through its transform, and scales bounds the
 * same way, so that a shape and its bounds stay in step. When not enabled only the group's
 * position moves, as with NodeScaler.
 */
public class Rotator {
    private boolean enabled;
    private float factor = 1.0f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void apply(Descriptor node, double factor) {
        // Kept for computeBounds. It starts at 1, so bounds pass unchanged before any apply.
        this.factor = (float) factor;
        Matrix transform = node.getTransform();
        // A node without a transform gets an identity one, so after apply it always has one.
        if (transform == null) {
            transform = new Matrix();
            node.setTransform(transform);
        }
        if (enabled) {
            // Scales the node's own matrix in place.
            transform.scale(this.factor, this.factor, 1);
        } else {
            // The linear part is kept and only the offset is scaled: offset (10, 20) with factor 2
            // becomes (20, 40).
            node.setTransform(new Matrix(transform.getM11(), transform.getM12(), transform.getM21(),
                    transform.getM22(), transform.getOffsetX() * this.factor, transform.getOffsetY() * this.factor));
        }
    }

    /** The bounds scaled by the factor of the last apply. */
    public Bounds computeBounds(Bounds bounds) {
        return new Bounds(bounds.getX() * factor, bounds.getY() * factor, bounds.getWidth() * factor,
                bounds.getHeight() * factor);
    }
}
