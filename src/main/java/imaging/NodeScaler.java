package imaging;

/**
 * Converts a drawing group from one scale (units per point) to another through its transform.
 * With applyToChildren the group's content is scaled as well; without it only the group's
 * position moves.
 */
public class NodeScaler {
    private boolean applyToChildren;

    public void setApplyToChildren(boolean applyToChildren) {
        this.applyToChildren = applyToChildren;
    }

    public void rescale(Descriptor node, int from, int to) {
        // Float division: from 20 to 10 gives 0.5; a from of 0 gives an infinite or NaN factor.
        float factor = (float) to / from;
        Matrix transform = node.getTransform();
        // A node without a transform gets a new Matrix attached first, so the change has somewhere
        // to go.
        if (transform == null) {
            transform = new Matrix();
            node.setTransform(transform);
        }
        if (applyToChildren) {
            // Scales the node's matrix in place; z keeps factor 1.
            transform.scale(factor, factor, 1);
        } else {
            // Only the offsets are scaled and the linear part is kept: offset 40 with factor 0.5
            // becomes 20.
            node.setTransform(new Matrix(transform.getM11(), transform.getM12(), transform.getM21(),
                    transform.getM22(), transform.getOffsetX() * factor, transform.getOffsetY() * factor));
        }
    }
}
