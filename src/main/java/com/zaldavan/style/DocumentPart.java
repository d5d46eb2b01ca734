package com.zaldavan.style;

import imaging.Cast;
import imaging.Drawable;
import imaging.PackedPoint;

/**
 * Base node of the layout tree: parent and sibling links, position and size. Subclasses keep their
 * own dirty state; LayoutView adds the children.
 */
abstract class DocumentPart implements Cloneable {
    DocumentPart nextSibling;
    DocumentPart previousSibling;
    private LayoutView parent;
    private AbstractPart owner;
    private LayoutOwner layoutOwner;
    private Drawable aps;
    private int x;
    private int y;
    private int width;
    /**
     * Set where a field update gave the node a new offset (FieldUpdater) or a walk marked it.
     */
    private boolean flagged;
    /**
     * Whether the part's content may break (ParagraphMarkerPass); false until the layout sets it.
     */
    private boolean breakable;
    /**
     * Integer.MIN_VALUE means no height was set.
     */
    private int height = Integer.MIN_VALUE;

    abstract int getType();

    abstract boolean isDirty();

    abstract void setDirty(boolean dirty);

    /**
     * Bit 2 also checks the parent. Returns true when nothing was done.
     */
    abstract boolean checkFlags(int flagMask) throws Exception;

    LayoutView getParent() {
        return this.parent;
    }

    void setParent(LayoutView parent) {
        this.parent = parent;
    }

    boolean hasParent() {
        return this.parent != null;
    }

    DocumentPart getNextSibling() {
        return this.nextSibling;
    }

    DocumentPart getPreviousSibling() {
        return this.previousSibling;
    }

    /**
     * The next node in layout order; GridNode looks beyond its own owner.
     */
    DocumentPart findNextSibling() {
        return this.getNextSibling();
    }

    DocumentPart findPreviousSibling() {
        return this.getPreviousSibling();
    }

    /**
     * True when neither this node nor any of its ancestors has a next sibling.
     */
    boolean isLastInList() {
        // The recursion stops at the root, where a missing next sibling alone decides the result.
        return null == this.getNextSibling() && (null == this.getParent() || this.getParent().isLastInList());
    }

    /**
     * True when neither this node nor any of its ancestors has a previous sibling.
     */
    boolean isFirstInList() {
        return null == this.getPreviousSibling() && (null == this.getParent() || this.getParent().isFirstInList());
    }

    AbstractPart getContext() {
        // The nearest explicitly set owner wins: a node without one inherits it from the closest
        // ancestor that has one, and is null only when no node up the chain has one.
        return null != this.owner || null == this.getParent() ? this.owner : this.getParent().getContext();
    }

    /**
     * What this node is laid out for: by default its owning part; a paragraph mark names its
     * paragraph layout, a table block its table part, an item its document node. Null while
     * detached.
     */
    Object getSource() {
        return this.getContext();
    }

    /**
     * The document layout that this node's owning part belongs to; null while detached.
     */
    PartSource getOwnerModel() {
        AbstractPart context = this.getContext();
        return null == context ? null : context.asDocumentLayout();
    }

    /** The document layout (its story tracker, pages and markers) that this node belongs to. */
    PartSource getDocument() {
        return this.getOwnerModel();
    }

    void setOwner(AbstractPart owner) {
        this.owner = owner;
    }

    LayoutOwner getLayoutOwner() {
        return this.layoutOwner;
    }

    void setLayoutOwner(LayoutOwner layoutOwner) {
        this.layoutOwner = layoutOwner;
    }

    Drawable getApsProperty() throws Exception {
        return this.aps;
    }

    void setApsProperty(Drawable aps) throws Exception {
        this.aps = aps;
    }

    /**
     * Drops the cached drawing of part and of every node below it.
     */
    static void resetAps(DocumentPart part) throws Exception {
        // Recurses once per level of nesting, through every child of each view.
        part.setApsProperty(null);
        if (part instanceof LayoutView) {
            for (DocumentPart child = ((LayoutView) part).getFirstChild(); child != null; child = child.getNextSibling()) {
                resetAps(child);
            }
        }
    }

    boolean isFlagged() {
        return this.flagged;
    }

    void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    boolean isBreakable() {
        return this.breakable;
    }

    void setBreakable(boolean breakable) {
        this.breakable = breakable;
    }

    int getX() throws Exception {
        return this.x;
    }

    void setX(int x) {
        this.x = x;
    }

    int getY() throws Exception {
        return this.y;
    }

    void setY(int y) {
        this.y = y;
    }

    /** The top edge as stored on the node; subclasses add their own inset. */
    int getTop() throws Exception {
        return this.getY();
    }

    int getWidth() throws Exception {
        return this.width;
    }

    void setWidth(int width) {
        this.width = width;
    }

    int getHeight() throws Exception {
        return this.height;
    }

    void setHeight(int height) {
        this.height = height;
    }

    int getEffectiveHeight() throws Exception {
        return this.getHeight();
    }

    /**
     * The height this node takes in the flow of its parent.
     */
    int getNextHeight() throws Exception {
        return this.getHeight();
    }

    /**
     * The height that text wrapping around this node sees.
     */
    int getWrapHeight() throws Exception {
        return this.getEffectiveHeight();
    }

    int getBottom() throws Exception {
        return this.getY() + this.getNextHeight();
    }

    int getRight() throws Exception {
        return this.getX() + this.getWidth();
    }

    /**
     * The node laid out first in this part: a view's first child, or the part itself when it holds
     * none. The leading node of a page's first frame is never moved on (LinePositioner).
     */
    DocumentPart getLeadingNode() {
        DocumentPart first = this instanceof LayoutView ? ((LayoutView) this).getFirstChild() : null;
        // A view with no children counts as its own leading node, so the result is never null.
        return null == first ? this : first;
    }

    /** Whether the part stands directly on a page (its parent is the section break, type 1) or on no view. */
    boolean isTopLevel() {
        // Compares the parent type to exactly 1, not as a bit mask as findAncestor does.
        return null == this.getParent() || this.getParent().getType() == 1;
    }

    /**
     * The part that holds this part's content: here the paragraph's layout part (getParagraph), as
     * FieldNode4 gives its paragraph part; a cell (GridNode) gives its first content view. Null
     * outside paragraphs.
     */
    Object getContainer() {
        return this.getParagraph();
    }

    boolean isFirstChild() {
        return null != this.getParent() && this.getParent().getFirstChild() == this;
    }

    /**
     * The layout part of the document node this part lays out: a paragraph's (its own for a
     * paragraph piece, type 32, else the enclosing piece's); a table block names its row frame
     * instead. Null outside paragraphs.
     */
    LinkedNodeList getParagraph() {
        // Assumes that any part of type 32 is a DocumentLayer; the search starts at the parent, so
        // a part that is not itself a piece finds the enclosing one.
        DocumentPart piece = this.getType() == 32 ? this : this.findAncestor(32);
        return null == piece ? null : ((DocumentLayer) piece).getNode();
    }

    /** The layout type of the part (getType). */
    int getLayoutType() {
        return this.getType();
    }

    /**
     * The paragraph that this part lays out or stands in (the document node of its paragraph
     * piece, type 32), or null outside paragraphs.
     */
    Document3 getFormat() {
        LinkedNodeList paragraph = this.getParagraph();
        return null == paragraph ? null : Cast.as(((DocumentNode) paragraph).getNode(), Document3.class);
    }

    /** The paragraph whose frame holds this part (getFormat). */
    Document3 getParentFrame() {
        return this.getFormat();
    }

    /** The paragraph that places this part (getFormat): a hidden one hides what it anchors. */
    Document3 getPlacement() {
        return this.getFormat();
    }

    /** The floating object (positioner) laid out from this part, looked up in the grid nodes that hold it; null when none. */
    LayoutElement2 getAnnotation() {
        return LayoutElement2.forNode(this);
    }

    /**
     * The nearest ancestor whose type has a bit of types set, or null.
     */
    LayoutView findAncestor(int types) {
        LayoutView p = this.getParent();
        // types is a bit mask, so findAncestor(1 | 32) stops at the first page or paragraph piece.
        // The part itself is never tested.
        while (null != p && (p.getType() & types) == 0) {
            p = p.getParent();
        }
        return p;
    }

    /**
     * The section break (the page view, type 1) this part lies in, or null outside one.
     */
    SectionBreak findTableRow() {
        return (SectionBreak) this.findAncestor(1);
    }

    /** The page (section break, type 1) this part is or lies in; null outside one. */
    SectionBreak getOwnerSection() {
        return this.getType() == 1 ? (SectionBreak) this : this.findTableRow();
    }

    long getAbsolutePosition() throws Exception {
        // Stops at the page (type 1) and counts the page's own offset, so the result is relative
        // to whatever holds the page.
        return translateLocation(this, 0L, 1, true, true);
    }

    /**
     * Adds to location the offsets of part (when includeSelf) and of its ancestors up to the first
     * one whose type has a bit of types set; that one's own offset counts only when includeAncestor.
     */
    static long translateLocation(DocumentPart part, long location, int types, boolean includeSelf, boolean includeAncestor) throws Exception {
        if (includeSelf) {
            // Example: a part at (10, 20) in a view at (5, 5) on a page at (100, 0), with types 1:
            // the offsets sum to (15, 25) without the page and to (115, 25) with includeAncestor.
            location = PackedPoint.offset(location, part.getX(), part.getY());
        }
        for (LayoutView p = part.getParent(); null != p; p = p.getParent()) {
            // When no ancestor matches types, every ancestor's offset up to the root is added.
            boolean stop = (p.getType() & types) != 0;
            if (!stop || includeAncestor) {
                location = PackedPoint.offset(location, p.getX(), p.getY());
            }
            if (stop) {
                break;
            }
        }
        return location;
    }

    /**
     * Called before the node is appended to newParent; the node leaves its former parent.
     */
    void onMoved(LayoutView newParent) throws Exception {
        // Re-appending to the same parent skips this, so the parent is not asked to measure a
        // child it keeps.
        if (null != this.getParent() && newParent != this.getParent()) {
            this.getParent().ensureMeasured(this, false);
        }
    }

    /**
     * Called when the node is taken out of oldParent; its cached drawing is dropped.
     */
    void onReplaced(LayoutView oldParent) throws Exception {
        resetAps(this);
    }

    /**
     * Moves this node from its parent into newParent.
     */
    void insertAfter(LayoutView newParent) throws Exception {
        if (null == this.getParent()) {
            // A node with no parent is simply appended. Otherwise its parent makes the move, so it
            // can update its own child list.
            newParent.appendChild(this);
        } else {
            this.getParent().moveTo(this, newParent);
        }
    }

    /**
     * Takes the node out of its parent and closes the gap between its siblings.
     */
    void detach() throws Exception {
        if (null != this.getParent()) {
            // The parent is told while the node is still linked between its siblings, before the
            // links below change.
            this.getParent().ensureMeasured(this, false);
        }
        if (null != this.previousSibling) {
            this.previousSibling.nextSibling = this.nextSibling;
        }
        if (null != this.nextSibling) {
            this.nextSibling.previousSibling = this.previousSibling;
        }
        // The node's own links are cleared only after its neighbours point past it, so it can be
        // inserted anywhere afterwards.
        this.previousSibling = null;
        this.nextSibling = null;
    }

    /**
     * A shallow copy with no parent and no sibling links.
     */
    DocumentPart cloneDetached() {
        try {
            // The copy shares owner, layout owner and cached drawing with the original. Only the
            // tree links are cleared, so the copy can be placed in another parent.
            DocumentPart copy = (DocumentPart) super.clone();
            copy.parent = null;
            copy.nextSibling = null;
            copy.previousSibling = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this is not expected; it is rethrown unchecked so
            // callers need not catch it.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends layout of this node: it is clean afterwards.
     */
    void finish() {
        this.setDirty(false);
    }
}
