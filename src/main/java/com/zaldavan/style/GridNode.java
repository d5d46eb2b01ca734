package com.zaldavan.style;

import imaging.Bounds;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.ListUtils;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Path;
import imaging.Rect;
import java.util.ArrayList;
import java.util.Iterator;

class GridNode extends LayoutNode {
    private BorderStyle hLines;
    private ItemList2 tops;
    private ItemList2 bottoms;
    private int excess;
    private boolean measuring;
    private GridList grid;
    /** The attribute keys set on this cell (getAttribute); none until set. */
    private java.util.BitSet attributes;

    @Override
    int getType() {
        return 16;
    }

    /**
     * Uses the direct link when it shares the same item. Otherwise it scans owners from the
     * block's next node onward, walking each owner's children while they belong to that owner or
     * to none.
     */
    @Override
    DocumentPart findPreviousSibling() {
        if (null != getFirstSibling() && getFirstSibling().getItem() == getItem()) {
            return getFirstSibling();
        }
        if (null == getBlock().getNextNode()) {
            return null;
        }
        for (LayoutOwner owner = getBlock().getNextNode(); owner != null; owner = owner.getNext()) {
            for (DocumentPart child = owner.getFirstChild(); child != null && (child.getLayoutOwner() == owner || child.getLayoutOwner() == null); child = child.previousSibling) {
                if (child.getLayoutOwner() == owner && child.getParent() == getItem()) {
                    return child;
                }
            }
        }
        return null;
    }

    @Override
    DocumentPart findNextSibling() {
        if (null != getNextSibling() && getNextSibling().getItem() == getItem()) {
            return getNextSibling();
        }
        if (null == getBlock().getPrevNode()) {
            return null;
        }
        for (LayoutOwner owner = getBlock().getPrevNode(); owner != null; owner = owner.getPrevious()) {
            for (DocumentPart child = owner.getLastChild(); child != null && (child.getLayoutOwner() == owner || child.getLayoutOwner() == null); child = child.nextSibling) {
                // Unlike findPreviousSibling, a match here needs only the parent, not the owner.
                if (child.getParent() == getItem()) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Acts only when the item asks for relinking. Each child is measured before it is removed from
     * its layout owner.
     */
    @Override
    void detach() throws Exception {
        if (null != getItem() && getItem().needsRelink()) {
            LayoutView p = getItem();
            for (DocumentPart child : getItem().childrenBetween((DocumentPart) null, (DocumentPart) null)) {
                p.ensureMeasured(child, true);
                child.getLayoutOwner().removeItem(child);
            }
            return;
        }
    }

    @Override
    int getInnerLeft() throws Exception {
        return GridMath.computeLeadSize(getBlock());
    }

    @Override
    int getLeftSpan() {
        return getItem().getPaddingLeft();
    }

    @Override
    int getInnerRight() throws Exception {
        return GridMath.computeTrailSize(getBlock());
    }

    @Override
    int getRightSpan() {
        return getItem().getPaddingRight();
    }

    @Override
    boolean isAutoSized() {
        return getBlock().needsReflow();
    }

    @Override
    int getDepth() throws Exception {
        return getParent().getLeftSpan();
    }

    /**
     * Only single-sided blocks compute their own height; MIN_VALUE marks "not yet computed", and
     * the result is cached.
     */
    @Override
    int getHeight() throws Exception {
        if (getBlock().getSideCount() != 1) {
            return getItem().getHeight();
        }
        if (Integer.MIN_VALUE == super.getHeight()) {
            super.setHeight(GridMath.computeSpan(this, true));
        }
        return super.getHeight();
    }

    @Override
    int getEffectiveHeight() throws Exception {
        if (isHidden()) {
            return 0;
        }
        // A block with a left neighbour contributes no height of its own.
        if (null != getBlock().getLeft()) {
            return 0;
        }
        return GridMath.computeMinOffset(this);
    }

    @Override
    int getWrapHeight() {
        throw new IllegalStateException();
    }

    @Override
    DocumentPart cloneDetached() {
        // The clone gets null tops and hLines, so it builds its own lazily instead of sharing this
        // node's.
        GridNode clone = (GridNode) super.cloneDetached();
        clone.tops = null;
        clone.hLines = null;
        clone.grid = null;
        return clone;
    }

    int getExcess() {
        return this.excess;
    }

    void resultFor(int value) {
        this.excess = value;
    }

    /**
     * The result is cached after the first build. A hidden node returns null without caching, so
     * the check repeats on every call.
     */
    @Override
    Drawable getApsProperty() throws Exception {
        if (null == super.getApsProperty()) {
            if (isHidden()) {
                return null;
            }
            Descriptor shapePart = ShapeBuilder3.buildContainer((DocumentPart) this, false);
            if (!isHidden()) {
                Bounds b = GridMath.buildBox(this);
                shapePart.setType(Path.fromBounds(b));
                RenderStack p = new RenderStack(shapePart, new RenderContext2());
                FeatureBuilder.buildInto(b, ShapeBuilder3.buildOutline(getBlock().getModel().getShading()), p);
            }
            ArrayList terminals = null;
            ArrayList blocks = null;
            ArrayList<Drawable> content = ShapeBuilder3.collectParts(this);
            // One-element arrays act as out-parameters for walkContainer.
            ArrayList[] blockCallCount = {terminals};
            ArrayList[] callers = {blocks};
            ShapeBuilder3.collectGroups(this, blockCallCount, callers);
            ArrayList<Drawable> blocks2 = blockCallCount[0];
            ArrayList<Drawable> children = callers[0];
            // The collected parts are added only for blocks with zero or one side; walked blocks
            // are always added.
            if (getBlock().getSideCount() == 0 || getBlock().getSideCount() == 1) {
                ListUtils.addAllList(children, content);
            }
            ListUtils.addAllList(children, blocks2);
            // Inline blocks wrap all children into one descriptor carrying the alignment
            // transform.
            if (getBlock().isInline()) {
                Descriptor part = sortItems(children);
                children.clear();
                ListUtils.addAndGetIndex(children, part);
            }
            shapePart.addAll(children);
            super.setApsProperty(shapePart);
        }
        return super.getApsProperty();
    }

    void applyLayout(boolean matchWidth) throws Exception {
        setX(getBlock().computeLeftSpan());
        if (matchWidth) {
            setWidth(getBlock().getCachedSpan());
        }
        // 1073741823 is 2^30 − 1, so adding two such values still fits in an int.
        setHeight(1073741823);
        if (isAutoSized()) {
            setX(Aligner.alignOffset(this));
        }
    }

    /** True once the layout of this grid node is done (setLayoutDone(true) makes it clean). */
    boolean isComplete() {
        return !isDirty();
    }

    /** The grid of the node's table as seen from its cell. */
    GridView getView() {
        return new GridView(this);
    }

    /** Starts a new layout pass: the drawn fragment and the floating items of the last pass go. */
    void beginLayout() throws Exception {
        clearCache();
        this.hLines = null;
        this.tops = null;
        this.bottoms = null;
    }

    /** Set during a trial layout that measures the node before it is split (LayoutUtil.layoutSection). */
    void setMeasuring(boolean measuring) {
        this.measuring = measuring;
    }

    /** The first part of the cell's content: a line, or the block of a nested table (type 8). */
    DocumentPart getContent() {
        return getFirstChild();
    }

    /** The view the cell's content starts with: a paragraph piece (kind 32) or a nested table block. */
    ViewNode getContainer() {
        return (ViewNode) getContent();
    }

    /** Moves split and the children after it into section, the node that continues this one. */
    void attachSection(DocumentPart split, GridNode section) throws Exception {
        for (DocumentPart child = getLastChild(); null != child; ) {
            DocumentPart previous = child == split ? null : findPrevious(child);
            child.insertAfter(section);
            child = previous;
        }
    }

    GridList getGrid(boolean create) {
        if (grid == null && create) {
            grid = new GridList();
        }
        return grid;
    }

    /** The last frame laid out in this cell, where content anchored in the cell is built; null when none. */
    FrameItem getOwnerFrame() {
        for (DocumentPart child = getLastChild(); null != child; child = findPrevious(child)) {
            if (child.getType() == 2) {
                return (FrameItem) child;
            }
        }
        return null;
    }

    LayoutBlock getBlock() {
        return (LayoutBlock) getLayoutOwner();
    }

    /** The cell laid out here seen in its grid column, where BorderSet finds the borders of a vertical merge. */
    CellLayout getLayout() {
        return new CellLayout(getBlock());
    }

    GridNode getFirstSibling() {
        return (GridNode) this.previousSibling;
    }

    GridNode getNextSibling() {
        return (GridNode) this.nextSibling;
    }

    /**
     * The cell whose floating items this cell's table meets: the cell that holds the table, or this
     * cell where the table stands in no cell.
     */
    GridNode getTable() {
        LayoutView holder = getItem() == null ? null : getItem().findAncestor(16);
        return holder instanceof GridNode ? (GridNode) holder : this;
    }

    /** The attribute of the cell under the key: set or not. */
    CellAttribute getAttribute(int key) {
        return new CellAttribute(attributes != null && attributes.get(key));
    }

    void setAttribute(int key, boolean value) {
        if (attributes == null) {
            attributes = new java.util.BitSet();
        }
        attributes.set(key, value);
    }

    FloatingLayout getItem() {
        return (FloatingLayout) getParent();
    }

    BorderStyle getBorders() {
        return getOrCreateBorders(true);
    }

    /**
     * With create false this never allocates and may return null; computeGap relies on that to skip
     * absent lists.
     */
    BorderStyle getOrCreateBorders(boolean create) {
        if (this.hLines == null && create) {
            this.hLines = new BorderStyle(this);
        }
        return this.hLines;
    }

    ItemList2 getBoundsSet() {
        return getOrCreateTops(true);
    }

    ItemList2 getOrCreateTops(boolean create) {
        if (this.tops == null && create) {
            this.tops = new ItemList2();
        }
        return this.tops;
    }

    ItemList2 getBottomSet() {
        return getOrCreateBottoms(true);
    }

    ItemList2 getOrCreateBottoms(boolean create) {
        if (this.bottoms == null && create) {
            this.bottoms = new ItemList2();
        }
        return this.bottoms;
    }

    int getExtraCompute() throws Exception {
        int left = getItem().getPaddingLeft();
        return computeGap(getOrCreateTops(false), Rect.EMPTY, left);
    }

    int getRowGap(Rect following) throws Exception {
        return computeGap(getOrCreateBottoms(false), following, following.getWidth());
    }

    /**
     * Returns how far the furthest end reaches past pos, or 0. When following is not fixed, only
     * items overlapping it count. Example: ends 40 and 55 with pos 50 give 5.
     */
    private static int computeGap(ItemList2 items, Rect following, int pos) throws Exception {
        if (items == null) {
            return 0;
        }
        boolean limited = !following.isEmpty();
        int gap = Integer.MIN_VALUE;
        Iterator<LayoutElement2> it = items.iterator();
        while (it.hasNext()) {
            LayoutElement2 b = it.next();
            if (!limited || b.getBounds().overlaps(following)) {
                gap = Math.max(gap, b.getBounds().getRight());
            }
        }
        return gap > pos ? gap - pos : 0;
    }

    boolean removeAll() throws Exception {
        DocumentPart[] children = getItem().childrenBetween((DocumentPart) null, (DocumentPart) null);
        for (int i = 0; i < children.length; i++) {
            getItem().ensureMeasured(children[i], true);
            children[i].getLayoutOwner().removeItem(children[i]);
            detachChild(children[i]);
        }
        return true;
    }

    /** Closes the sibling chain over a child already taken out of its parent. */
    private static void detachChild(DocumentPart child) {
        if (null != child.previousSibling) {
            child.previousSibling.nextSibling = child.nextSibling;
        }
        if (null != child.nextSibling) {
            child.nextSibling.previousSibling = child.previousSibling;
        }
        child.previousSibling = null;
        child.nextSibling = null;
    }

    boolean isLastChild() {
        return null != getParent() && getParent().getLastChild() == this;
    }

    /** The cell that ends its row (the row-end cell after the last real one). */
    boolean isEnd() {
        return getBlock().isEndOfRow();
    }

    /** The row-end cell of the last piece of a row, which no later piece continues. */
    boolean isFinal() {
        return isEnd() && null == getNextSibling();
    }

    boolean isMerged() {
        return getBlock().getMergeKind() != 0;
    }

    /** The height the cell's content needs, from its offset in the row. */
    int computeSize() throws Exception {
        return GridMath.computeOffset(this);
    }

    boolean isHidden() {
        return getBlock().isHidden();
    }

    boolean isGrid() {
        switch (getBlock().getSideCount()) {
            case 0:
            case 1:
                return false;
            default:
                return getParent().isFirstChild();
        }
    }

    /**
     * Widens temporarily to orderIndex plus both inner margins, relayouts, then restores width and
     * x. Example: 100 + 6 + 4 → 110. It is skipped for empty nodes or when the width already
     * matches.
     */
    void relinkChildren(int orderIndex) throws Exception {
        if (getWidth() != orderIndex && !isEmpty()) {
            int savedWidth = getWidth();
            int savedLeft = getX();
            setWidth(orderIndex + getInnerRight() + getInnerLeft());
            DirtyMarker.markDirty(this);
            LayoutUtil.layoutNode(this, true);
            setWidth(savedWidth);
            setX(savedLeft);
            return;
        }
    }

    /**
     * Works on base.copy() rather than base. Alignments 1 and 5 rotate +90° about the box origin and
     * shift by its width; alignment 3 rotates −90° and shifts by its height.
     */
    Matrix buildTransform(Matrix base, boolean unused) throws Exception {
        Matrix t = base == null ? new Matrix() : base.copy();
        Bounds b = GridMath.buildPadded(this, true);
        switch (getBlock().getModel().getAlignment()) {
            case 1:
            case 5:
                t.rotateAt(90.0f, PackedPointF.pack(b.getX(), b.getY()), 1);
                t.translate(b.getWidth(), 0.0f, 1);
                break;
            case 3:
                t.rotateAt(-90.0f, PackedPointF.pack(b.getX(), b.getY()), 1);
                t.translate(0.0f, b.getHeight(), 1);
                break;
            default:
                break;
        }
        return t;
    }

    private Descriptor sortItems(ArrayList list) throws Exception {
        Descriptor s = new Descriptor();
        s.setTransform(buildTransform(s.getTransform(), false));
        s.addAll(list);
        return s;
    }

    /**
     * A cell in its grid column: its vertical merge kind and the cells at its column in the rows
     * above and below, whose top and bottom borders a merged cell takes (BorderSet.resolveSide).
     */
    static final class CellLayout {
        private final LayoutBlock cell;

        CellLayout(LayoutBlock cell) {
            this.cell = cell;
        }

        /** The vertical merge kind (LayoutBlock.getMergeKind): 0 none, 1 first, 2 middle, 3 last cell. */
        int getPlacement() {
            return cell.getMergeKind();
        }

        /** The cell at this cell's column in the row above; this cell when the table part has no row above. */
        CellLayout getPrevious() {
            return at(cell.getOwner().getParentFrame());
        }

        /** The cell at this cell's column in the row below; this cell when the table part has no row below. */
        CellLayout getNext() {
            return at(cell.getOwner().getChildFrame());
        }

        ParagraphFormat getFormat() {
            return cell.getModel();
        }

        /** The table part of the cell's row. */
        TableBlock getOwnerTable() {
            return cell.getOwner().getSection();
        }

        private CellLayout at(FrameNode3 row) {
            LayoutBlock found = null == row ? null : LayoutUtil.findBlockFor(cell, row);
            return null == found ? this : new CellLayout(found);
        }
    }

    static class CellAttribute {
        private final boolean set;

        CellAttribute(boolean set) {
            this.set = set;
        }

        boolean isSet() {
            return set;
        }
    }
}
