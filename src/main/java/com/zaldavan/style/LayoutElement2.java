package com.zaldavan.style;

import imaging.PackedPoint;
import imaging.Rect;

/**
 * A floating object laid out in a layout view (a grid node or a page section): it runs from a
 * source node to a current node of the flow, positions its content (a table, a shape) there, and
 * keeps the bounds computed for it, which the items laid out after it keep clear of. Kind 21595 is
 * a table (LinePositioner), 21537 a bordered text box, 25604 an item that is not drawn.
 */
abstract class LayoutElement2 {
    private final Object content;
    private final int baselineShift;
    private DocumentPart sourceNode;
    private DocumentPart currentNode;
    private Rect bounds;

    /**
     * @param content The table or shape positioned.
     * @param baselineShift The vertical shift of the content, Integer.MIN_VALUE for none.
     * @param sourceNode The first node of the flow that the object spans.
     * @param currentNode The last node of the flow that the object spans.
     */
    LayoutElement2(Object content, int baselineShift, DocumentPart sourceNode, DocumentPart currentNode) {
        // The bounds start null and stay null until updateWrapState or setBounds sets them.
        this.content = content;
        this.baselineShift = baselineShift;
        this.sourceNode = sourceNode;
        this.currentNode = currentNode;
    }

    abstract int getType();

    /** Attaches the nodes from the source node to the current node to this object. */
    abstract void layoutItems() throws Exception;

    /** Lays out the content of the object. */
    abstract void layoutContent() throws Exception;

    abstract int computeVerticalExtent() throws Exception;

    abstract int getVerticalPosition();

    /** True when the object keeps its place when the content around it is aligned. */
    protected abstract boolean isPositionFixed();

    /** True when the object no longer fits where it is anchored. */
    abstract boolean isAnchored();

    protected abstract Rect createBounds() throws Exception;

    /**
     * The floating object laid out from element (its source node), looked up in the grid nodes
     * that hold the element; null when there is none.
     */
    static LayoutElement2 forNode(DocumentPart element) {
        // Walks out from the innermost grid node that holds element, so an object in a nested grid
        // is found first. Each type-16 ancestor is cast to GridNode.
        for (LayoutView view = element.findAncestor(16); view != null; view = view.findAncestor(16)) {
            BorderStyle borders = ((GridNode) view).getBorders();
            // A grid node without borders has no floating objects and is skipped.
            if (borders != null) {
                for (LayoutElement2 item : borders.getBorders()) {
                    if (item.getSourceNode() == element) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /** The top left corner of the bounds, packed (PackedPoint). */
    long getBoundsOffset() {
        // Requires bounds (hasBounds); before they are computed this throws NullPointerException.
        return PackedPoint.pack(this.bounds.getX(), this.bounds.getY());
    }

    /** offset, given in the view that holds the object, on the page (type 1) of that view. */
    long resolve(long offset) throws Exception {
        return DocumentPart.translateLocation(this.getParent(), offset, 1, true, true);
    }

    /** offset, given in the view that holds the object, from the object's source node. */
    long toOffset(long offset) throws Exception {
        // Offset (30, 40) with the source node at (10, 15) gives (20, 25).
        return PackedPoint.offset(offset, -this.sourceNode.getX(), -this.sourceNode.getY());
    }

    Object getContent() {
        return this.content;
    }

    /** The table or shape that the object lays out (getContent), by which a block's positioner is matched (LinePositioner). */
    Object getRootLayout() {
        return this.content;
    }

    int getBaselineShift() {
        return this.baselineShift;
    }

    DocumentPart getSourceNode() {
        return this.sourceNode;
    }

    /** The flow node that the floating object item stands on (its source node). */
    static DocumentPart unwrap(LayoutElement2 item) {
        return item.getSourceNode();
    }

    DocumentPart getCurrentNode() {
        return this.currentNode;
    }

    void setCurrentNode(DocumentPart currentNode) {
        this.currentNode = currentNode;
    }

    /** The view that holds the source node: a grid node (type 16) or a page section. */
    LayoutView getParent() {
        return this.sourceNode.getParent();
    }

    /**
     * The text flow of the view that holds the object: its grid cell's (the cell format's text
     * flow, as LayoutBlock.isInline reads it), else its page section's.
     */
    TextFlow getTextFlow() {
        LayoutView parent = this.getParent();
        if (parent.getType() == 16) {
            // Inside a grid cell, the cell format's alignment field is taken as the text flow.
            return new TextFlow(((GridNode) parent).getBlock().getModel().getAlignment());
        }
        SectionBreak page = parent.getOwnerSection();
        // A view with no owning section falls back to flow 0.
        return new TextFlow(null == page ? 0 : page.getPageSetup().getFlowDirection());
    }

    /** An object whose source node left the flow is deleted. */
    boolean isDeleted() {
        return !this.sourceNode.hasParent();
    }

    /** Floating objects sit in a table cell's grid node. */
    boolean isFloating() {
        // A view of any other type is neither floating nor positioned.
        return this.getParent().getType() == 16;
    }

    /** Positioned objects sit directly in a page section (type 1). */
    boolean isPositioned() {
        return this.getParent().getType() == 1;
    }

    /** Shapes that are not held in place move when the rows around them are aligned. */
    boolean isMovable() {
        return this.content instanceof Container && !this.isPositionFixed();
    }

    /** The shape whose wrap type and side the text around the object follows. */
    Container getWrapping() {
        // Casts without a check and throws ClassCastException for content that is not a Container;
        // isMovable tests this first.
        return (Container) this.content;
    }

    boolean hasBounds() {
        return this.bounds != null;
    }

    Rect getBounds() {
        return this.bounds;
    }

    void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    /** Forgets the bounds; updateWrapState computes them again. */
    void clearCache() {
        this.bounds = null;
    }

    /** Computes the bounds again from the nodes of the object. */
    void updateWrapState() throws Exception {
        // Cleared first, so if createBounds throws, hasBounds reports false rather than keeping
        // the old bounds.
        this.clearCache();
        this.bounds = this.createBounds();
    }

    void moveBy(int dy) {
        // Moves only vertically and builds a new Rect, so a Rect handed out earlier by getBounds
        // is left unchanged.
        this.bounds = new Rect(this.bounds.getX(), this.bounds.getY() + dy, this.bounds.getWidth(), this.bounds.getHeight());
    }

    /** The outline that the text around the object wraps about: the bounds with their spacing. */
    PackedRing getLayoutBox() throws Exception {
        // Subclasses add spacing by overriding expandBounds; without an override the box equals
        // the bounds.
        Rect box = this.expandBounds(this.bounds);
        return new PackedRing(box.getLeft(), box.getTop(), box.getWidth(), box.getHeight());
    }

    Rect getOuterBox() throws Exception {
        return this.expandBounds(this.bounds);
    }

    Rect getInnerBox() {
        return this.bounds;
    }

    /** Adds the spacing around the object; none by default. */
    protected Rect expandBounds(Rect rect) {
        return rect;
    }

    /** The left edge that the object starts from: the content edge of its view. */
    protected int getPageNumber() throws Exception {
        return this.getParent().getPaddingStart();
    }

    /** Keeps a box of the given width inside the view; no limit by default. */
    protected int clampHorizontal(int left, int width) throws Exception {
        return left;
    }

    /** The left edge of a box of the given width. */
    int computeTop(int width) throws Exception {
        // Without overrides this is the view's padding start, unclamped.
        return this.clampHorizontal(this.getPageNumber(), width);
    }

    /** Moves the area below the other floating objects of a grid node that it overlaps. */
    Rect constrainBounds(Rect area) throws Exception {
        // Only objects in a grid cell are fitted. Positioned objects, and grids that return no
        // borders, get area back unchanged.
        BorderStyle borders = this.isFloating() ? ((GridNode) this.getParent()).getOrCreateBorders(false) : null;
        return borders == null ? area : borders.fit(area, this);
    }
}
