package imaging;

/**
 * Converts a drawing group from one scale (units per point) to another, as NodeScaler does, and
 * converts bounds the same way, so that a shape and its bounds stay in step.
 */
public class Normalizer {
    private boolean enabled;
    private float factor = 1.0f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void apply(Descriptor node, int from, int to) {
        // The float cast keeps the ratio fractional: from 72 to 96 gives 1.333, where integer
        // division would give 1.
        this.factor = (float) to / from;
        NodeScaler scaler = new NodeScaler();
        // Whether child nodes are rescaled as well is decided by setEnabled.
        scaler.setApplyToChildren(enabled);
        scaler.rescale(node, from, to);
    }

    /** The bounds converted by the factor of the last apply. */
    public Bounds computeBounds(Bounds bounds) {
        // Before any apply the factor is 1, so bounds come back unchanged.
        return new Bounds(bounds.getX() * factor, bounds.getY() * factor, bounds.getWidth() * factor,
                bounds.getHeight() * factor);
    }
}
