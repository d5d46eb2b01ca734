package com.zaldavan.style;

import imaging.Cast;
import imaging.Rect;

/**
 * A layout block (part type 8): the box that a row frame (FrameNode3) lays out in a frame; its
 * children are the grid nodes (GridNode) of the row's cells.
 */
class FloatingLayout extends ViewNode {
    private LayoutElement2 positioner;
    private Condition condition;
    private boolean flagged;
    private LayoutView ownerNode;
    private int breakType;
    private int wrapIndent;
    /** Set on the blocks of a positioned table after its first (ForcedBreak.prepare/finish): they break with it. */
    private boolean forcedBreak;
    /** Whether the block's height takes in a paragraph mark; false until set. */
    private boolean paragraphMark;
    /** The alignment given to the block's children; null (unset) until set. */
    private Integer childAlignment;

    @Override
    int getType() {
        return 8;
    }

    /** The row frame whose block this is. */
    FrameNode3 getFrame() {
        // Casts the context, so a block whose context is not a FrameNode3 throws
        // ClassCastException here; every frame accessor below goes through this.
        return (FrameNode3) getContext();
    }

    /** The row frame whose cells this block holds; its node is the table part (TreeNavigator, DirtyMarker). */
    FrameNode3 getContent() {
        // getContent, getOwner, getParagraph and getParentRow all return the same frame under
        // different names.
        return getFrame();
    }

    /** The row frame that owns this block (LayoutUtil compares it with the grid's row frames). */
    @Override
    FrameNode3 getOwner() {
        return getFrame();
    }

    GridNode getFirstGridNode() {
        return (GridNode) getFirstChild();
    }

    /** The block laid out after this one. */
    @Override
    ViewNode getPrevious() {
        // Null when the next sibling is missing or is not a ViewNode.
        return nextSibling instanceof ViewNode ? (ViewNode) nextSibling : null;
    }

    /** The block laid out before this one. */
    @Override
    ViewNode isUnlaid() {
        // Null when the previous sibling is missing or is not a ViewNode.
        return previousSibling instanceof ViewNode ? (ViewNode) previousSibling : null;
    }

    /** A block combines with the next block of the same row frame. */
    @Override
    boolean canCombine() {
        ViewNode next = getPrevious();
        // Frames are compared by identity, so only blocks of the very same row frame combine.
        return next instanceof FloatingLayout && ((FloatingLayout) next).getFrame() == getFrame();
    }

    /** The next block of the same row frame, or null after its last block. */
    FloatingLayout getNextFrame() {
        return canCombine() ? (FloatingLayout) getPrevious() : null;
    }

    /** True for the first block of its row frame (no block of the same frame comes before it). */
    boolean isStart() {
        ViewNode previous = isUnlaid();
        // With no previous block, or a previous block of another frame, this block is a start.
        return !(previous instanceof FloatingLayout && ((FloatingLayout) previous).getFrame() == getFrame());
    }

    /** True for the last block of its row frame. */
    boolean isEnd() {
        return getNextFrame() == null;
    }

    /** True when the row frame is laid out in more than one block (split over columns or pages). */
    boolean isSplit() {
        // For a frame laid out in three blocks, the first is a start only, the last an end only
        // and the middle neither; all three are split. A frame in one block is both start and end,
        // and is not split.
        return !isStart() || !isEnd();
    }

    DocumentPart getFirstPart() {
        return getFirstChild();
    }

    DocumentPart getLastPart() {
        return getLastChild();
    }

    /** Set while this block is laid out as the neighbour of another block (LayoutUtil). */
    void setFlag(boolean flagged) {
        this.flagged = flagged;
    }

    /** The positioner that lays out the floating blocks of the table section holding this block. */
    LayoutElement2 getAnnotation() {
        return positioner;
    }

    void setPositioner(LayoutElement2 positioner) {
        this.positioner = positioner;
    }

    /**
     * The floating table that begins with this block, which the cell's section layout takes as one
     * piece (LayoutUtil). Null until set: the block is then laid out on its own.
     */
    Condition getCondition() {
        return condition;
    }

    void setCondition(Condition condition) {
        this.condition = condition;
    }

    /**
     * True when the block is placed from its table's own indent (TableBlock.getMarginLeft): no
     * positioner moved it around a floating object, so the laid-out indent is not in force (guess).
     */
    boolean usesLeftMargin() {
        // True until a non-null positioner is set.
        return null == positioner;
    }

    /**
     * True for the block that opens its table (the first block of the first row frame), where the
     * table's own shapes are drawn once, offset by the table top (RenderVisitor, guess).
     */
    boolean hasTable() {
        // Both conditions are needed: a later block of the first row, or the first block of a
        // later row, gives false.
        return isStart() && getFrame() == getSource().getFirstRow();
    }

    /** The grid node that held the positioner's source block when it laid this block out. */
    LayoutView getOwnerNode() {
        return ownerNode;
    }

    void setOwnerNode(LayoutView ownerNode) {
        this.ownerNode = ownerNode;
    }

    /** The row frame laid out by this block, as the frame positioner and the break rules read it. */
    FrameNode3 getParagraph() {
        return getFrame();
    }

    /**
     * The paragraph that places the block's table: the one after the table, which a floating table
     * is positioned from (FramePositioner moves the block only while its anchor is not locked).
     */
    @Override
    Document3 getPlacement() {
        Block2 table = getFrame().getStyle();
        // Null when the frame has no style.
        return null == table ? null : Cast.as(table.getNextSibling(), Document3.class);
    }

    FrameNode3 getParentRow() {
        return getFrame();
    }

    /** The view the block is placed in: a frame (type 2), or a grid cell (type 16) for a nested table. */
    LayoutView getAnchor() {
        return getParent();
    }

    LayoutView getParentView() {
        return getParent();
    }

    /** True when the block's box meets the view's box (WrapLayout repositions a block over its anchor). */
    boolean overlaps(LayoutView view) throws Exception {
        // Both boxes are built from x, y, width and height.
        return new Rect(getX(), getY(), getWidth(), getHeight()).overlaps(new Rect(view.getX(), view.getY(), view.getWidth(), view.getHeight()));
    }

    /** The page the block is laid out on. */
    SectionBreak getPage() {
        return findTableRow();
    }

    /** The height the block needs to be kept whole: the deepest cell bottom, at least its minimum extent. */
    int getContentExtent() throws Exception {
        return LayoutMath.maxExtent(this, false, true);
    }

    /** The least height the block takes when it is split (LayoutMath.computeMinWidth). */
    int getMinimumWidth() throws Exception {
        return LayoutMath.computeMinWidth(this);
    }

    /** The height of the tallest cell that ends in this block and must stay whole. */
    int getMaximumWidth() throws Exception {
        return LayoutMath.maxHeight(this);
    }

    /** Records the break that the placement chose for this block (5: the block moves on whole). */
    void setBreakType(int breakType) {
        this.breakType = breakType;
    }

    /**
     * Records the height at which the block is broken when it is split at the space left for it
     * (WrapLayout.computeWrap: that space, at most the block's extent; guess).
     */
    void setWrapIndent(int wrapIndent) {
        this.wrapIndent = wrapIndent;
    }

    boolean isForcedBreak() {
        return forcedBreak;
    }

    void setForcedBreak(boolean value) {
        forcedBreak = value;
    }

    boolean hasParagraphMark() {
        return paragraphMark;
    }

    void setParagraphMark(boolean value) {
        paragraphMark = value;
    }

    Integer getChildAlignment() {
        return childAlignment;
    }

    void setChildAlignment(Integer value) {
        childAlignment = value;
    }

    /** How far the block may be indented: until its right edge meets its anchor's inner right edge. */
    int getIndentLimit() throws Exception {
        // Negative when the block is wider than the anchor's inner width: an inner width of 9000
        // and a width of 10000 give -1000.
        return getAnchor().getInnerWidth() - getWidth();
    }

    /** The page formatting the block is laid out under (its page's setup). */
    PageFormatting getFormatting() {
        // A new PageFormatting is built on each call.
        return new PageFormatting(getPage().getPageSetup());
    }

    /** The render settings of the document layout, as the row frame's table reads them (LayoutMath). */
    RenderContext2 getSettings() {
        return getContext().getSettings();
    }

    /** The layout info (ViewNode's layoutInfo) that the shape builder compares between blocks. */
    DocumentSettings getLayoutInfo() {
        return getLayout();
    }

    /**
     * The top padding of the block: the row's top cell padding (key 4300, \trpaddt / tblCellMar
     * top) read from the table row that the row frame lays out. GridMath reads it as the top of
     * the cells' content.
     */
    int getPaddingLeft() {
        TableStyle row = getRowProperties();
        // 0 when the row properties are not found; the bottom padding and the spacing behave the
        // same way.
        return null == row ? 0 : row.getRowSpan();
    }

    /** The bottom padding of the block: the row's bottom cell padding (key 4310, \trpaddb). */
    int getPaddingRight() {
        TableStyle row = getRowProperties();
        return null == row ? 0 : row.getColumnSpan();
    }

    /** The properties of the table row laid out here, or null when the row is not found. */
    private TableStyle getRowProperties() {
        FieldNode3 row = getFrame().getTableRow();
        return null == row ? null : row.getProperties();
    }

    /** True when the row has cell spacing (key 4290, \trspd: TableStyle.getIndent). */
    boolean hasExtraSpacing() {
        return getExtraSpacing() != 0;
    }

    /** The row's cell spacing, which LayoutMath.computeMinWidth adds to the block's height. */
    int getExtraSpacing() {
        TableStyle row = getRowProperties();
        return null == row ? 0 : row.getIndent();
    }

    /** The least height of the block: the row height under the at-least rule (0), else 0 (guess). */
    int getMinExtent() {
        // Under any other height rule the block has no least height.
        return getFrame().getProps().getHeightRule() == HeightRule.AT_LEAST ? getFrame().getProps().getSize() : 0;
    }

    /** The top padding, at least half the widest top border (side 3) of the block's cells. */
    int getTopInset() {
        // The border half rounds down. Padding 100 with a widest top border of 300 gives 150; a
        // border of 5 gives 2, so the padding of 100 wins.
        return Math.max(getPaddingLeft(), maxCellBorder(3) / 2);
    }

    /** The bottom padding, at least half the widest bottom border (side 0) of the block's cells. */
    int getBottomInset() {
        return Math.max(getPaddingRight(), maxCellBorder(0) / 2);
    }

    @Override
    int getPaddingTop() {
        return getPaddingLeft();
    }

    @Override
    int getPaddingBottom() {
        return getPaddingRight();
    }

    /** False for a block of a floating table (FieldUpdater looks for the first block that is not inline). */
    boolean isInline() {
        // isInline and isWrapAroundEnabled always give opposite answers; change them together.
        return !getFrame().getSection().isFloating();
    }

    /** True when text wraps around the block: its table floats (LinePositioner's anchored section). */
    boolean isWrapAroundEnabled() {
        return getFrame().getSection().isFloating();
    }

    /** True when the row is positioned from the paragraph: vertical anchor (key 4160) 2, \tpvpara. */
    boolean isParagraphAnchored() {
        TableStyle row = getRowProperties();
        return null != row && row.getEdgeMode() == 2;
    }

    /**
     * True when the row is placed at its horizontal offset (\tposx, key 4170) rather than by a
     * horizontal alignment (key 4180 0): FramePositioner aligns the others (guess).
     */
    boolean isAbsolute() {
        TableStyle row = getRowProperties();
        // A missing row counts as absolute.
        return null == row || row.getOffset() == 0;
    }

    /**
     * The row properties that fix the table on the page: the row is positioned (it carries
     * positioning words, TableStyle.hasAnyAttributes), anchored to the margin or the page (key
     * 4160 not 2) and placed at its absolute offsets (\tposx 4170, \tposy 4190: no horizontal
     * or vertical alignment, keys 4180 and 4200 0). Null when the table moves with its text;
     * FramePositioner does not move a fixed table around other floats (by name).
     */
    TableStyle getFixedPosition() {
        TableStyle row = getRowProperties();
        // All four tests must hold; a missing row or any failing test gives null.
        return null != row && row.hasAnyAttributes() && row.getEdgeMode() != 2 && row.getOffset() == 0 && row.getMargin() == 0 ? row : null;
    }

    /**
     * True when the row is centred or right-aligned (row alignment, \trqc / \trqr): LayoutMath then
     * places it by that alignment between the parent's edges instead of by its indent.
     */
    boolean isAligned() {
        return getFrame().getProps().getAlignment() != 0;
    }

    /**
     * True when the table's width follows the room it is given: its preferred width (key 4230,
     * tblW, FrameNode3.getWidth) is auto, unset or a percentage. FramePositioner then lays the
     * table out again between the free edges beside the floats (TableBlock.layoutAt with the
     * bounds' left and right), where a table of fixed width is only moved by its indent
     * (computeVerticalPosition; guess on the name).
     */
    boolean isHorizontal() {
        PreferredWidth width = getFrame().getWidth();
        // Only a fixed width in other units gives false.
        return width.isAutoOrUnset() || width.isPercent();
    }

    /** The bottom padding without the borders (getBottomInset also takes the cell borders). */
    int getBottomPadding() {
        return getPaddingRight();
    }

    /** The widest border on the given side (GridMath.getPadding) over the cells of this block. */
    private int maxCellBorder(int side) {
        int max = 0;
        // Walks by findPreviousSibling from the first grid node and stops at null or at the first
        // node whose isEnd is true, which is not counted; with no cells the result is 0.
        for (GridNode node = getFirstGridNode(); null != node && !node.isEnd(); node = (GridNode) node.findPreviousSibling()) {
            max = Math.max(max, GridMath.getPadding(node.getBlock(), side));
        }
        return max;
    }

    /** The table part whose rows this block lays out (ContainerElement keys the block by its root). */
    TableBlock getSource() {
        return getFrame().getSection();
    }

    /**
     * The offset (twips) between the block's top and its cells' content: the top inset, which
     * ContainerElement takes off the block's y and adds back to the clip bottom (guess).
     */
    int getVerticalOffset() {
        // This includes half the widest top border, not only the padding.
        return getTopInset();
    }

    /** The block that the row frame goes on in after this one (ContainerElement.packedRange, guess). */
    FloatingLayout getPaired() {
        // getPaired, getPeer and getNextNode all give getNextFrame: null after the frame's last
        // block.
        return getNextFrame();
    }

    /** The previous laid-out block of a re-laid row: the next block of its row frame (LayoutUtil, guess). */
    FloatingLayout getPeer() {
        return getNextFrame();
    }

    /** Where a split inside the block goes on: its next block of the same row frame. */
    FloatingLayout getNextNode() {
        return getNextFrame();
    }

    /** The row frame after this block's row, or null for the last row of the table. */
    FrameNode3 getNextBlock() {
        return getFrame().getNextSection();
    }

    /** True for the last block of its row frame. */
    boolean isBlockEnd() {
        return isEnd();
    }

    /** A flagged block (LayoutUtil's section layout) has its grid nodes relink their children on detach. */
    boolean needsRelink() {
        // True only after setFlag(true); false on a new block.
        return flagged;
    }

    /**
     * The height the block needs with its cells forced whole (GridMath.computeMargin on the right
     * side, as LayoutMath.maxExtent passes force through to the nested cells).
     */
    int getRightEdge() throws Exception {
        // Differs from getLeftEdge only in the force flag passed to LayoutMath.maxExtent.
        return LayoutMath.maxExtent(this, true, true);
    }

    /** The height the block needs unforced (GridMath.computeMargin on the left side). */
    int getLeftEdge() throws Exception {
        return getContentExtent();
    }

    /** The tallest cell that must stay whole: LayoutUtil splits inside the block only when it fits (guess). */
    int getBottomEdge() throws Exception {
        return getMaximumWidth();
    }

    /** True when every cell of the block is hidden: the block then takes no height (LayoutMath.computeMinWidth). */
    boolean isCollapsed() {
        // Same walk as maxCellBorder; with no cells the block counts as collapsed.
        for (GridNode node = getFirstGridNode(); null != node && !node.isEnd(); node = (GridNode) node.findPreviousSibling()) {
            if (!node.getBlock().isHidden()) {
                return false;
            }
        }
        return true;
    }

    /**
     * What the section layout of a re-laid cell adds to each child's bottom (LayoutUtil.layoutSection
     * margins): the bottom inset of the block the cell was laid out in before (guess).
     */
    int getAdjust() {
        // Takes in the cell borders as well as the padding.
        return getBottomInset();
    }
}
