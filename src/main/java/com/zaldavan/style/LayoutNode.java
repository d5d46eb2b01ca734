package com.zaldavan.style;

/**
 * A layout view that contains other parts: lines, grids, flows, annotations.
 */
abstract class LayoutNode extends LayoutView {
    /**
     * Box metrics the children read (PatternElement, ViewNode.getWidth3): the baseline and the
     * space above and below the content, 0 until the layout sets them, and the width the children
     * fall back to, Integer.MIN_VALUE (unset) until set.
     */
    int topOffset;
    int bottomOffset;
    private int baselineOffset;
    private int level = Integer.MIN_VALUE;

    int getBaselineOffset() {
        return baselineOffset;
    }

    void setBaselineOffset(int baselineOffset) {
        this.baselineOffset = baselineOffset;
    }

    /** The baseline of the box (getBaselineOffset), which a text frame drawn from the view is moved up by. */
    int getBaseline() {
        return getBaselineOffset();
    }

    /** A drawing group placed at the view's position and clipped to its bounds (ShapeBuilder3.buildContainer). */
    imaging.Descriptor createDescriptor() throws Exception {
        return ShapeBuilder3.buildContainer(this, true);
    }

    int getLevel() {
        return level;
    }

    void setLevel(int level) {
        this.level = level;
    }

    /**
     * The part that owns this view (its story or list), looked up through the parents.
     */
    AbstractPart getOwner() {
        return getContext();
    }

    /**
     * The stored height, whatever getHeight computes in a subclass; Integer.MIN_VALUE until set.
     */
    int getSize() throws Exception {
        // Calls the base class directly, so a subclass's getHeight override is bypassed.
        return super.getHeight();
    }

    /** Marks the layout of this view done (clean) or pending (dirty). */
    void setLayoutDone(boolean done) {
        // done true clears the dirty flag; false sets it.
        setDirty(!done);
    }

    /** The extent of the children, laid out from the top: the last child's bottom. */
    int computeContentHeight() throws Exception {
        // Assumes the children are stacked from the top, so the last child's bottom is the extent.
        // With no children this is 0.
        return getLastChild() == null ? 0 : getLastChild().getBottom();
    }

    /**
     * The height the parent lays this view out with: the stored height, or the children's extent
     * while none is stored. setAdjustedHeight(Integer.MIN_VALUE) goes back to the extent.
     */
    int getAdjustedHeight() throws Exception {
        // With no stored height and a last child ending at 120, the parent gets 120; after
        // setAdjustedHeight(80) it gets 80.
        return getSize() == Integer.MIN_VALUE ? computeContentHeight() : getSize();
    }

    void setAdjustedHeight(int height) {
        setHeight(height);
    }

    /** The offset the content leads with; a shape row takes its parent's. */
    int getLeadingOffset() throws Exception {
        return getOffset();
    }

    /** Adds a part to this view as its last child. */
    void append(DocumentPart node) throws Exception {
        appendChild(node);
    }

    /** The content inset on the left; a grid cell takes its block's lead size. */
    int getInnerLeft() throws Exception {
        return getPaddingStart();
    }

    int getInnerRight() throws Exception {
        return getPaddingEnd();
    }

    /** Whether the view takes its size from its content; a grid cell does when its block reflows. */
    boolean isAutoSized() {
        return false;
    }

    /** How far the bottom of the content reaches below this view's own bottom. */
    int getDepth() throws Exception {
        return 0;
    }

    /** The smallest grid nesting depth among the children (TreeNavigator.measureDepth); 0 without children. */
    int getMinDepth() {
        int depth = 0;
        for (DocumentPart child = getFirstChild(); child != null; child = child.getNextSibling()) {
            // The first child seeds the result, so the minimum is not stuck at the initial 0.
            // Depths 2, 1 and 3 give 1 here and 3 in getMaxDepth.
            depth = child == getFirstChild() ? TreeNavigator.measureDepth(child) : Math.min(depth, TreeNavigator.measureDepth(child));
        }
        return depth;
    }

    int getMaxDepth() {
        int depth = 0;
        for (DocumentPart child = getFirstChild(); child != null; child = child.getNextSibling()) {
            depth = child == getFirstChild() ? TreeNavigator.measureDepth(child) : Math.max(depth, TreeNavigator.measureDepth(child));
        }
        return depth;
    }

    /** The first child whose type has a bit of types; a sheet then asks its parent's ancestors. */
    DocumentPart findChildShape(int types) {
        for (DocumentPart child = getFirstChild(); child != null; child = child.getNextSibling()) {
            // types is a bit mask: a child matches on any shared bit, and types 0 matches nothing.
            if ((child.getType() & types) != 0) {
                return child;
            }
        }
        return null;
    }

    /** Drops the drawn fragment of this view and of the views below it. */
    void clearCache() throws Exception {
        setApsProperty(null);
        for (DocumentPart child = getFirstChild(); child != null; child = child.getNextSibling()) {
            // Only LayoutNode children are walked; other children, and everything below them, keep
            // their fragments.
            if (child instanceof LayoutNode) {
                ((LayoutNode) child).clearCache();
            }
        }
    }

    /** A deferred call that this view does not take passes on to the parent view. */
    void handleEvent(Object source, DeferredCall call) throws Exception {
        // The call is passed up until a parent that is not a LayoutNode, where it is dropped.
        if (getParent() instanceof LayoutNode) {
            ((LayoutNode) getParent()).handleEvent(source, call);
        }
    }

    /**
     * What this view's layout follows: the compatibility options of its document. Subclasses narrow
     * it (a text layer to CompatSettings, an annotation item to the view of its section).
     */
    Object getStyle() {
        return getDocument().getContentModel().getCompatibilityOptions();
    }

    /** Forgets the properties looked up for this view and its children. */
    void clearState() {
        resetProperties();
    }
}
