/*
 * Computes the bounding rectangle of a drawable tree as a visitor. Each clip or transform element
 * opens a level by pushing its clip bounds and matrix, and each leaf reports its own bounds. The
 * leaf's rectangle is passed through every open level from innermost to outermost, then merged
 * into currentState. Paths also push half their pen width, so stroked outlines grow by that
 * margin. computeBounds resets the result before each walk.
 */
package imaging;

import java.util.ArrayList;

public class TransformVisitor extends Visitor {
    /**
     * Distinguishes "no leaf seen yet" from an accumulated result, so the first leaf replaces
     * currentState instead of being merged with it.
     */
    private boolean hasState;
    private Bounds currentState = Bounds.EMPTY;
    private RectangleList stateStack = new RectangleList();
    /**
     * Number of open levels; stateStack and matrices hold one entry per level at indexes 0 to
     * depth - 1.
     */
    private int depth;
    private ArrayList matrices = new ArrayList();
    private FloatList scaleStack = new FloatList();
    private CurveBounds transformBuilder;

    @Override
    public boolean accept(ConditionalElement e) {
        // Returning true makes the walk enter every conditional element.
        return true;
    }

    public Bounds computeBounds(Drawable doc) throws Exception {
        currentState = Bounds.EMPTY;
        hasState = false;
        if (doc == null)
            return Bounds.EMPTY;
        doc.accept(this);
        return currentState;
    }

    @Override
    public void enter(Descriptor e) throws Exception {
        enterElement((ClipOp) e);
    }

    @Override
    public void exit(Descriptor e) {
        leaveElement();
    }

    private void enterElement(ClipOp e) throws Exception {
        // Both entries are pushed before depth is incremented, so afterwards they sit at index
        // depth - 1.
        pushState(e);
        recordMatrix(e);
        depth++;
    }

    private void leaveElement() {
        popState();
        popMatrix();
        depth--;
    }

    private void recordMatrix(ClipOp e) {
        Matrix m = e.getTransform();
        if (m == null)
            m = new Matrix();
        ListUtils.addAndGetIndex(matrices, m);
    }

    private void pushState(ClipOp e) throws Exception {
        TransformVisitor v = new TransformVisitor();
        // The clip is measured by a separate visitor, so its walk does not disturb this visitor's
        // stacks.
        Bounds state = e.getClip() == null ? Bounds.EMPTY : v.computeBounds((Drawable) e
                .getClip());
        stateStack.add(state);
    }

    private void popMatrix() {
        if (depth > 0) {
            // Removes the innermost level's entry; leaveElement decrements depth only after both
            // pops.
            matrices.remove(depth - 1);
        }
    }

    private void popState() {
        if (depth > 0) {
            stateStack.removeAt(depth - 1);
        }
    }

    @Override
    public void visit(GlyphRun t) throws Exception {
        // A GlyphRun opens its own level, so its own clip and transform apply to its bounds.
        enterElement((ClipOp) t);
        applyLength(t.getBounds());
        leaveElement();
    }

    @Override
    public void enter(Path path) throws Exception {
        enterElement((ClipOp) path);
        if (path.getPen() != null) {
            // grow by half the pen width
            scaleStack.add(path.getPen().getWidth() / 2.0F);
        } else {
            scaleStack.add(0.0F);
        }
    }

    @Override
    public void exit(Path path) throws Exception {
        // The pen margin is popped before the element's level, mirroring the push order in enter.
        scaleStack.removeAt(scaleStack.size() - 1);
        leaveElement();
    }

    @Override
    public void visit(Leg g) throws Exception {

        Bounds b = CurveMath2.boundsOf(g.getPoints());

        applyLength(b);
    }

    @Override
    public void visit(CurveSegment t) throws Exception {
        // One CurveBounds is created on first use and reused for every segment.
        applyLength(transformBuilder().computeBounds(t));
    }

    /**
     * Only the innermost pen scale applies; with no path open the rectangle is left as it is.
     */
    private void applyLength(Bounds b) {
        if (scaleStack.size() > 0) {
            float s = scaleStack.get(scaleStack.size() - 1);
            // The innermost path's margin is added on both axes; a pen of width 4 grows the
            // rectangle by 2.
            b = scale(b, s);
        }
        accumulate(b);
    }

    protected Bounds scale(Bounds b, float s) {
        return Bounds.expand(b, s, s);
    }

    private void accumulate(Bounds b) {
        Bounds state = b;
        // With two open levels, a leaf is clipped and transformed by level 1 first, then by level
        // 0.
        for (int i = depth - 1; i >= 0; i--) {
            state = applyLevel(state, i);
        }
        if (hasState) {
            // An EMPTY result is replaced outright, and an EMPTY leaf never changes a non-empty
            // result.
            if (Bounds.isSame(currentState, Bounds.EMPTY))
                currentState = state;
            else if (!Bounds.isSame(state, Bounds.EMPTY))
                currentState = Bounds
                        .union(currentState, state);
        } else {
            currentState = state;
            hasState = true;
        }
    }

    private Bounds applyLevel(Bounds state, int i) {
        Bounds clip = stateStack.get(i);
        // An EMPTY clip means the level does not clip.
        if (!Bounds.isSame(clip, Bounds.EMPTY)) {
            state = Bounds.intersect(state, clip);
        }
        return CurveMath2.transformRect(state, (Matrix) matrices
                .get(i));
    }

    @Override
    public void visit(EncodedImage di) {
        applyLength(di.getBounds());
    }

    @Override
    public void visit(SvgBookmark t) {
        applyLength(t.getPageIndex());
    }

    @Override
    public void visit(DestinationOp t) {
        applyLength(t.getLocation());
    }

    @Override
    public void visit(ContentElement t) {
        applyLength(t.getExtent());
    }

    @Override
    public void visit(ScaledBox t) {
        applyLength(t.getBounds());
    }

    @Override
    public void visit(LabelElement t) {
        applyLength(t.getExtent());
    }

    private void applyLength(long length) {
        applyLength(new Bounds(length, 0L));
    }

    private CurveBounds transformBuilder() {
        if (transformBuilder == null)
            transformBuilder = new CurveBounds();
        return transformBuilder;
    }
}
