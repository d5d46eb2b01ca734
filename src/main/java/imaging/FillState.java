package imaging;

import java.util.HashMap;

/**
 * The graphics state of an EMF+ record stream: the world and page transform, the clip, and the
 * saved states of Save/BeginContainer records keyed by their stack index. Drawables go into the
 * current group, which carries the transform and clip in force when it was opened; each state
 * change opens a new group.
 */
class FillState {
    private RecordContext context;
    /**
     * Groups are added in the order they are opened, each with its own transform and clip.
     */
    private Descriptor root = new Descriptor();
    private Canvas drawables;
    private Transform target = new Transform();
    private ClipRegion clip;
    private HashMap<Integer, Object[]> saved = new HashMap<Integer, Object[]>();

    FillState(RecordContext context) {
        this.context = context;
        reset();
    }

    /** The output: the groups in the order they were opened. */
    Descriptor getRoot() {
        return root;
    }

    Transform getTarget() {
        return target;
    }

    Canvas getDrawables() {
        // Opened only when something is drawn, so a state change with no drawing after it adds no
        // group. The matrix is a copy, so later transforms leave this group alone.
        if (drawables == null) {
            drawables = new Canvas();
            drawables.setTransform(target.getMatrix());
            drawables.setClip(ObjectFactory.convertPath(clip));
            root.add(drawables);
        }
        return drawables;
    }

    /** ResetClip: the clip becomes the whole frame again. */
    void reset() {
        clip = new ClipRegion(context.getSource().getBounds());
        // The next drawable then opens a new group carrying this clip.
        drawables = null;
    }

    /** Save: keeps the state under the stack index. */
    void setIndex(int stackIndex) {
        // Stores copies so later changes to the live state leave the saved one alone. Saving again
        // under the same index replaces the earlier state.
        saved.put(stackIndex, new Object[] { target.copy(), clip.copy() });
    }

    /** Restore: returns to the state saved under the stack index, if any. */
    void setMode(int stackIndex) {
        // Removed on restore, so each saved state is restored at most once; an unknown index
        // changes nothing.
        Object[] state = saved.remove(stackIndex);
        if (state == null)
            return;
        target = (Transform) state[0];
        clip = (ClipRegion) state[1];
        drawables = null;
    }

    /** BeginContainer: the enclosing state is kept like a save. */
    void setLevel(int stackIndex) {
        // Containers share the save map with Save records, keyed by the same stack index.
        setIndex(stackIndex);
    }

    /** EndContainer: back to the state before the container. */
    void setDepth(int stackIndex) {
        setMode(stackIndex);
    }

    /** OffsetClip by the packed offset. */
    void setPoint(long offset) {
        clip.translate(PackedPointF.getX(offset), PackedPointF.getY(offset));
        drawables = null;
    }

    /** SetClipPath: the path object with the id, combined by the mode. */
    void setBitPairA(int objectId, int combineMode) throws Exception {
        // If no path object is found under the id, the clip is unchanged.
        Path path = Cast.as(context.getClipState().get(objectId), Path.class);
        if (path == null)
            return;
        PathBuilder builder = new PathBuilder();
        path.accept(builder);
        combine(new ClipRegion(builder.getPath()), combineMode);
    }

    /** SetClipRegion: the region object with the id, combined by the mode. */
    void setBitPairB(int objectId, int combineMode) {
        ClipRegion region = Cast.as(context.getClipState().get(objectId), ClipRegion.class);
        if (region != null)
            combine(region.copy(), combineMode);
    }

    /** SetClipRect: the rectangle combined by the mode. */
    void setRectBits(Bounds rect, int combineMode) {
        combine(new ClipRegion(rect), combineMode);
    }

    // EMF+ combine modes: 0 replace, 1 intersect, 2 union, 3 xor, 4 exclude, 5 complement.
    private void combine(ClipRegion region, int mode) {
        switch (mode) {
            case 0:
                clip = region;
                break;
            case 1:
                clip.intersect(region);
                break;
            case 2:
                clip.union(region);
                break;
            case 3:
                clip.exclusiveOr(region);
                break;
            case 4:
                clip.subtract(region);
                break;
            case 5:
                clip.subtractFrom(region);
                break;
            default:
                // Unknown mode: the clip and the current group stay as they are.
                return;
        }
        drawables = null;
    }

    /**
     * The world transform and the page scale of SetPageTransform; the matrix is the world
     * transform followed by the page scale.
     */
    class Transform {
        private Matrix world = new Matrix();
        private float pageScale = 1;

        /**
         * @param mode 1 resets the world transform, 2 puts the matrix before it, 3 after it, 4
         * replaces it.
         */
        void transform(Matrix matrix, int mode) {
            switch (mode) {
                case 1:
                    world = new Matrix();
                    break;
                case 2:
                    world.multiply(matrix, 0);
                    break;
                case 3:
                    world.multiply(matrix, 1);
                    break;
                case 4:
                    world = matrix.copy();
                    break;
                default:
                    return;
            }
            // This clears the outer group, so the next drawable picks up the new matrix.
            drawables = null;
        }

        void scale(double scale) {
            // Only the page scale changes; the world transform stays.
            pageScale = (float) scale;
            drawables = null;
        }

        Matrix getMatrix() {
            Matrix matrix = world.copy();
            matrix.scale(pageScale, pageScale, 1);
            return matrix;
        }

        Transform copy() {
            Transform copy = new Transform();
            copy.world = world.copy();
            copy.pageScale = pageScale;
            return copy;
        }
    }

    /**
     * A group of the output; Clear fills it with a colour over the whole frame.
     */
    class Canvas extends Descriptor {
        void addColor(ArgbColor color) {
            Path path = Path.fromBounds(context.getSource().getBounds());
            path.setFill(new ColorBrush(color));
            path.setPen(new Pen(Drawable3.createEmpty()));
            add(path);
        }
    }
}
