package imaging;

/**
 * Tests on a drawing element's own transform and clip, which renderers apply around it.
 */
final class ShapeUtil {
    private ShapeUtil() {
    }

    /**
     * A null or identity transform leaves the element where it is.
     */
    static boolean hasTransform(ClipOp op) {
        return op.getTransform() != null && !op.getTransform().isIdentity();
    }

    static boolean hasClip(ClipOp op) {
        // Any non-null clip counts, even one with no segments; isValidClip is stricter.
        return op.getClip() != null;
    }

    /**
     * The graphics state needs saving only around a transform or a clip.
     */
    static boolean requiresStateSave(ClipOp op) {
        // Either a transform or a clip alone is enough.
        return hasTransform(op) || hasClip(op);
    }

    /**
     * A clip must have an outline to clip to: a null path or one without segments is no clip.
     */
    static boolean isValidClip(Path path) {
        return path != null && path.getSegmentCount() > 0;
    }

    /**
     * Whether an element has a clip outline to place as its shape fill (the SWF mask).
     */
    static boolean isVisible(ClipOp op) {
        // The same test as isValidClip on the element's clip, so a null clip gives false.
        return isValidClip(op.getClip());
    }
}
