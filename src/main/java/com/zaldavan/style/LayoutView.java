package com.zaldavan.style;

import imaging.Drawable;
import imaging.ListUtils;
import imaging.PackedPoint;
import java.util.ArrayList;

abstract class LayoutView extends DocumentPart {

    private boolean locked;
    private boolean dirty;
    private DocumentPart lastChild;
    private DocumentPart firstChild;
    private LayoutOwner properties;
    private Drawable format;
    private NodeRef ownerRef;
    private int offset;
    private FrameItem outerNode;
    private NodeLayoutSettings nodeSettings = NodeLayoutSettings.DEFAULT;

    @Override
    boolean isDirty() {
        return this.dirty;
    }

    @Override
    void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Clears the clone's child links and properties so it shares no children with the original.
     */
    @Override
    DocumentPart cloneDetached() {
        LayoutView fl = (LayoutView) super.cloneDetached();
        fl.setFirstChild(null);
        fl.setLastChild(null);
        fl.properties = null;
        return fl;
    }

    /**
     * Bits in how: 1 clears dirty, 2 also checks the parent and invalidates the context, 4 forces
     * work on a clean node and recurses into children. Returns true when nothing was done,
     * including for any locked node.
     */
    @Override
    boolean checkFlags(int how) throws Exception {
        if (!this.isDirty() && (how & 4) == 0) {
            return true;
        }
        if (this.isLocked()) {
            return true;
        }

        DirtyMarker.flushDirty(how, this);
        DirtyMarker.refreshNodeFlags(how, this);
        this.setApsProperty((Drawable) null);

        if ((how & 2) != 0) {
            if (this.getParent() != null) {
                this.getParent().checkFlags(how);
            }
            if (this.getContext() != null) {
                this.getContext().invalidate();
            }
        }
        if ((how & 1) != 0) {
            this.setDirty(false);
        }
        // Children of type 32 are not visited. Each child visit adds bit 1, so visited children
        // end clean.
        if ((how & 4) != 0 && this.getType() != 32) {
            DocumentPart child = this.getFirstChild();
            while (child != null) {
                child.checkFlags(how | 1);
                child = child.getNextSibling();
            }
        }
        return false;
    }

    /**
     * Requires a first child. Returns the bottom (Y plus the larger of next and wrap height) of
     * the last child in the leading run of dirty children, or 0 if the first child is clean.
     */
    protected int measureContent() throws Exception {
        DocumentPart child = this.getFirstChild();
        while (child.isDirty()) {
            DocumentPart next = child.getNextSibling();
            if (next == null || !next.isDirty()) {
                int next_height = child.getNextHeight();
                int wrap_height = child.getWrapHeight();
                int self_height = Math.max(next_height, wrap_height);
                return child.getY() + self_height;
            }
            child = next;
        }
        return 0;
    }

    int getPaddingStart() throws Exception {
        return 0;
    }

    int getPaddingTop() throws Exception {
        return 0;
    }

    int getPaddingEnd() throws Exception {
        return 0;
    }

    int getPaddingBottom() throws Exception {
        return 0;
    }

    /**
     * Where this view's content starts in its parent's flow; a field set takes its parent's.
     */
    int getOffset() {
        return this.offset;
    }

    void setOffset(int offset) {
        this.offset = offset;
    }

    /** The root view of a layout tree has no parent. */
    boolean isRoot() {
        return null == this.getParent();
    }


    /**
     * Space kept beside the children on the left and right; a grid cell takes its item's padding.
     */
    int getLeftSpan() {
        return 0;
    }

    int getRightSpan() {
        return 0;
    }

    /**
     * Where the content starts below the top padding, in the coordinates of the children.
     */
    int getContentTop() throws Exception {
        return this.getPaddingTop();
    }

    /**
     * Where the content starts after the start padding, as getContentTop does below the top one.
     */
    int getContentLeft() throws Exception {
        return this.getPaddingStart();
    }

    /**
     * The left edge, the counterpart of getRight.
     */
    int getLeft() throws Exception {
        return this.getX();
    }

    /**
     * E.g. width 100 and end padding 10 give 90; with start padding 5, getInnerX gives 85.
     */
    int getInnerWidth() throws Exception {
        return this.getWidth() - this.getPaddingEnd();
    }

    int getInnerX() throws Exception {
        return this.getInnerWidth() - this.getPaddingStart();
    }

    /**
     * The child's parent is set here, but sibling links are not. The head and tail move only if
     * the child's own links already place it beside the current end.
     */
    void appendChild(DocumentPart newChild) throws Exception {
        newChild.onMoved(this);
        this.checkFlags(3);

        newChild.setParent(this);

        if (null == this.getLastChild() || newChild.getPreviousSibling() == this.getLastChild()) {
            this.setLastChild(newChild);
        }
        if (null == this.getFirstChild() || newChild.getNextSibling() == this.getFirstChild()) {
            this.setFirstChild(newChild);
        }
    }

    /**
     * Detaches newChild from this node. When clearInvalidate is set and no children remain, this
     * node detaches too.
     */
    void ensureMeasured(DocumentPart newChild, boolean clearInvalidate) throws Exception {
        newChild.onReplaced(this);
        this.checkFlags(3);

        if (this.getFirstChild() == newChild) {
            this.setFirstChild(newChild.getNextSibling());
        }
        if (this.getLastChild() == newChild) {
            this.setLastChild(newChild.getPreviousSibling());
        }

        newChild.setParent(null);

        if (clearInvalidate && this.isEmpty()) {
            this.detach();
        }
    }

    /**
     * With a null newParent one is made by splitAt. Moves each following level's children, last
     * first, after newParent, and stops once childNode itself has moved.
     */
    /**
     * Takes child out of this view, leaving this view in place even when it empties.
     */
    void removeChild(DocumentPart child) throws Exception {
        this.ensureMeasured(child, false);
    }

    /**
     * The layout node that holds this view (a grid cell, a frame, a page); null for the root.
     */
    LayoutNode getLayoutNode() {
        return (LayoutNode) this.getParent();
    }

    /**
     * The column frame (type 2) that hosts this view, or null while the view is in none.
     */
    FrameItem getHost() {
        return (FrameItem) this.findAncestor(2);
    }

    /**
     * The frame outside this view that DirtyMarker.refreshNode lays out again when a first child
     * changes; null (nothing relaid) until the layout sets one.
     */
    FrameItem getOuterNode() {
        return this.outerNode;
    }

    void setOuterNode(FrameItem outerNode) {
        this.outerNode = outerNode;
    }

    /** The top value of the view: its top edge (getTop). */
    int getTopValue() throws Exception {
        return this.getTop();
    }

    /** The view's layout settings; not automatic until the layout sets others. */
    NodeLayoutSettings getNodeSettings() {
        return this.nodeSettings;
    }

    void setNodeSettings(NodeLayoutSettings nodeSettings) {
        this.nodeSettings = nodeSettings;
    }

    /**
     * The view this view is anchored at: the view it is placed in (a floating block's frame or
     * cell, as FloatingLayout reads it).
     */
    LayoutView getAnchor() {
        return this.getParent();
    }

    /**
     * The document node this view was made for (its layout owner), or null for a view of no node;
     * a paragraph layer keeps its own.
     */
    DocumentNode getNode() {
        return this.getLayoutOwner() instanceof DocumentNode ? (DocumentNode) this.getLayoutOwner() : null;
    }

    /** The grid cell (type 16) this view lies in, or null outside tables. */
    GridNode getParentCell() {
        return (GridNode) this.findAncestor(16);
    }

    /**
     * True while the view waits for its layout to be redone (it is dirty).
     */
    boolean isUpdatePending() {
        return this.isDirty();
    }

    /** Whether the view no longer belongs to a document layout (its owning part is detached or gone). */
    boolean isDisposed() {
        return null == this.getOwnerModel();
    }

    /** Whether the view floats beside the flow instead of standing in it; a drop cap's span does (Span). */
    boolean isFloating() {
        return false;
    }

    /** Whether the view stands in the flow, the reverse of isFloating (WrapLayout asks it of a frame anchor). */
    boolean isInline() {
        return !this.isFloating();
    }

    /**
     * The lowest y a child may reach inside this view: its height less the bottom padding;
     * Integer.MIN_VALUE while the view has no height.
     */
    int getBottomLimit() throws Exception {
        int height = this.getHeight();
        return Integer.MIN_VALUE == height ? Integer.MIN_VALUE : height - this.getPaddingBottom();
    }

    /** Where on the page (type 1) the space that this view's own x counts from begins. */
    int getOriginX() throws Exception {
        return PackedPoint.getX(translateLocation(this, 0L, 1, false, true));
    }

    /** Where on the page (type 1) the space that this view's own y counts from begins. */
    int getOriginY() throws Exception {
        return PackedPoint.getY(translateLocation(this, 0L, 1, false, true));
    }

    /**
     * Ends the layout of this view and its children: they are clean afterwards.
     */
    void finishLayout() {
        this.finish();
    }

    void moveChildren(DocumentPart childNode, LayoutView newParent) throws Exception {
        if (newParent == this) {
            return;
        }
        if (newParent == null) {
            newParent = this.splitAt();
        }

        newParent.checkFlags(4);

        boolean hasChild = true;
        LayoutView currentLevel = newParent.getNextLevel();
        while (hasChild && currentLevel != null) {
            while (hasChild && currentLevel.getLastChild() != null) {
                if (currentLevel.getLastChild() == childNode) {
                    hasChild = false;
                }
                currentLevel.getLastChild().insertAfter(newParent);
            }
            currentLevel = currentLevel.getNextLevel();
        }
    }

    /**
     * Puts an empty copy of this view (no children) right after it under the same parent and
     * returns it; what runs on past this view continues there.
     */
    LayoutView splitAt() throws Exception {
        LayoutView next = (LayoutView) this.cloneDetached();
        next.previousSibling = this;
        next.nextSibling = this.nextSibling;
        if (null != this.nextSibling) {
            this.nextSibling.previousSibling = next;
        }
        this.nextSibling = next;
        if (null != this.getParent()) {
            this.getParent().appendChild(next);
        }
        return next;
    }

    void moveTo(DocumentPart newChild, LayoutView newParent) throws Exception {
        if (newChild.getParent() == newParent) {
            return;
        }

        // Row sources in the same group as the target, and type 2048 sources, stay in place even
        // when emptied.
        boolean clearInvalidate = true;

        if (this.getType() == 2) {
            FrameItem curPar = (FrameItem) this;
            FrameItem newPar = (FrameItem) newParent;
            if (curPar.getGroupHead() == newPar.getGroupHead()) {
                clearInvalidate = false;
            }
        } else if (this.getType() == 2048) {
            clearInvalidate = false;
        }

        this.ensureMeasured(newChild, clearInvalidate);
        newParent.appendChild(newChild);
    }

    DocumentPart getFirstChild() {
        return this.firstChild;
    }

    void setFirstChild(DocumentPart firstChild) {
        this.firstChild = firstChild;
    }

    DocumentPart getLastChild() {
        return this.lastChild;
    }

    void setLastChild(DocumentPart lastChild) {
        this.lastChild = lastChild;
    }

    /**
     * The child before child, or the last child when child is null; null past the first child.
     */
    DocumentPart findPrevious(DocumentPart child) {
        DocumentPart previous = null == child ? this.getLastChild() : child.getPreviousSibling();
        return null != previous && this == previous.getParent() ? previous : null;
    }

    /**
     * The child after child, or the first child when child is null; null past the last child.
     */
    DocumentPart findNext(DocumentPart child) {
        DocumentPart next = null == child ? this.getFirstChild() : child.getNextSibling();
        return null != next && this == next.getParent() ? next : null;
    }

    LayoutView getPrevLevel() {
        return (LayoutView) this.previousSibling;
    }

    LayoutView getNextLevel() {
        return (LayoutView) this.nextSibling;
    }

    /**
     * True for the first piece of its owner's content: the view before it belongs to another part.
     */
    boolean isStart() {
        return !(this.previousSibling instanceof LayoutView) || this.previousSibling.getContext() != this.getContext();
    }

    /**
     * True when the owner's content is laid out in more than one view (over columns or pages).
     */
    boolean isSplit() {
        return !this.isStart() || (this.nextSibling instanceof LayoutView && this.nextSibling.getContext() == this.getContext());
    }

    boolean isEmpty() {
        return null == this.getFirstChild();
    }

    /**
     * Starts at the first child when fromChild is null. toChild is excluded, and the walk stops at
     * the first node with another parent.
     */
    DocumentPart[] childrenBetween(DocumentPart fromChild, DocumentPart toChild) {
        DocumentPart child = fromChild;

        if (null == child) {
            child = this.getFirstChild();
        }

        ArrayList items = new ArrayList();

        while (null != child && toChild != child && this == child.getParent()) {
            ListUtils.addAndGetIndex(items, child);
            child = child.getNextSibling();
        }

        DocumentPart[] array = new DocumentPart[items.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = (DocumentPart) items.get(i);
        }

        return array;
    }

    boolean isLocked() {
        return this.locked;
    }

    void setLocked(boolean isLocked) {
        this.locked = isLocked;
    }

    /**
     * Also true when descendant is this node.
     */
    boolean containsNode(DocumentPart descendant) {
        while (descendant != null) {
            if (descendant == this) {
                return true;
            }
            descendant = descendant.getParent();
        }
        return false;
    }

    boolean isBreakable() {
        return false;
    }

    LayoutOwner getProperties() {
        return this.properties;
    }

    void setProperties(LayoutOwner ps) {
        this.properties = ps;
    }

    void resetProperties() {
        this.setProperties(null);

        LayoutView child = (LayoutView) this.getFirstChild();
        while (child != null) {
            child.resetProperties();
            child = (LayoutView) child.getNextSibling();
        }
    }

    @Override
    Drawable getApsProperty() throws Exception {
        return this.format;
    }

    @Override
    void setApsProperty(Drawable formatter) throws Exception {
        this.format = formatter;
    }

    /**
     * This node finishes before its children.
     */
    @Override
    void finish() {
        super.finish();

        DocumentPart child = this.getFirstChild();
        while (child != null) {
            child.finish();
            child = child.getNextSibling();
        }
    }

    /**
     * The ref that points back at this view; made on first use and swapped by NodeMover.exchange.
     */
    NodeRef getOwnerRef() {
        if (this.ownerRef == null) {
            this.ownerRef = new NodeRef(this);
        }
        return this.ownerRef;
    }

    void setOwnerRef(NodeRef ref) {
        this.ownerRef = ref;
    }
}
