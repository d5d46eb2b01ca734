package com.zaldavan.style;

import imaging.Rect;
import java.util.ArrayList;

/**
 * A layout row (part type 2): the frame of a section's text column in which the flow parts
 * (FlowContainer) of its stories are laid out. The frames of one section are the siblings in
 * their SectionLayout's item list; the columns created together form a column group that shares
 * its first column.
 */
class FrameItem extends LayoutNode {
    /**
     * Null for a lone or detached frame; the frame itself for a group head.
     */
    private FrameItem firstColumn;
    private NodeIterator iterator;
    private ShapeRowLayout partRef;
    private SectionBreak sectionBreak;
    private int length;
    private final Floats floats = new Floats();
    private final Layout layout = new Layout();
    /** The contents of the positioned tables anchored here, built in this frame (LinePositioner.layoutContent). */
    private final ArrayList sections = new ArrayList();

    @Override
    int getType() {
        return 2;
    }

    SectionLayout getSectionLayout() {
        return (SectionLayout) getContext();
    }

    /**
     * The first frame of this frame's column group (the first column points at itself); null
     * once the frame has been detached from its section.
     */
    FrameItem getFirstColumn() {
        return firstColumn;
    }

    /** True once the frame has been detached from its section (its first column is then cleared). */
    boolean isDisposed() {
        // A frame that never got a group also reads as disposed: both come from firstColumn being
        // null.
        return firstColumn == null;
    }

    void setFirstColumn(FrameItem value) {
        firstColumn = value;
    }

    boolean isFirstColumn() {
        return firstColumn == this;
    }

    boolean hasColumnGroup() {
        return firstColumn != null;
    }

    /**
     * The frames of this frame's column group in order, from its first column on.
     */
    ArrayList getColumnGroup() {
        ArrayList group = new ArrayList();
        // Starts at the head, so it is included. Without a group, isInGroup is false and the list
        // is empty.
        for (DocumentPart part = firstColumn; isInGroup(part); part = part.nextSibling) {
            group.add(part);
        }
        return group;
    }

    /**
     * The first frame after this frame's column group, or null.
     */
    FrameItem getNextAfterGroup() {
        DocumentPart part = nextSibling;
        // For a lone frame nothing is in the group, so this is simply the next sibling.
        while (isInGroup(part)) {
            part = part.nextSibling;
        }
        // A sibling that is not a frame gives null; it is not skipped over.
        return part instanceof FrameItem ? (FrameItem) part : null;
    }

    /**
     * The flow part of the main story laid out in this frame (see NodeCursor2), or null.
     */
    NodeIterator getIterator() {
        // getTextRow, getOverflowRow and getLeadingPart all return this same field, so setIterator
        // changes them all.
        return iterator;
    }

    void setIterator(NodeIterator value) {
        iterator = value;
    }

    /** True when the main story flows through this frame: it holds a part of that flow (getIterator). */
    boolean isFlowable() {
        return iterator != null;
    }

    /**
     * The flow part of the note story laid out in this frame (see NoteAnchorHandler), or null.
     */
    ShapeRowLayout getPartRef() {
        // getShapeRow, getAnchorRow, getLayoutCell and getTrailingPart all return this same field,
        // so setPartRef changes them all.
        return partRef;
    }

    void setPartRef(ShapeRowLayout value) {
        partRef = value;
    }

    /** The note part of this frame (getPartRef), laid out before the main story's part. */
    ShapeRowLayout getShapeRow() {
        return partRef;
    }

    /** The main story's part of this frame (getIterator). */
    NodeIterator getTextRow() {
        return iterator;
    }

    /**
     * The note part (story 2, getPartRef) of this frame: the part that carries the notes anchored
     * in it, measured with its separator (header) and continuation (section) spans when balancing.
     */
    ShapeRowLayout getAnchorRow() {
        return partRef;
    }

    /** The note part of story 3 (getIterator), which takes the notes that overflow to the end. */
    NodeIterator getOverflowRow() {
        return iterator;
    }

    /** The story-2 part, as the next frame is asked whether it has one yet (see getNextLayout). */
    ShapeRowLayout getLayoutCell() {
        return partRef;
    }

    /** The story-2 part, looked for backwards by StoryPart.findStory. */
    ShapeRowLayout getTrailingPart() {
        return partRef;
    }

    /** The story-3 part, looked for forwards by StoryPart.findStory. */
    NodeIterator getLeadingPart() {
        return iterator;
    }

    /**
     * The frames that stand side by side in this frame's row: the whole column group when this
     * frame heads it (or this frame alone when it has none); none for a later column, whose
     * group head lists it.
     */
    ArrayList getChildFrames() {
        ArrayList frames = new ArrayList();
        // A lone frame lists itself; a later column gets an empty list.
        if (firstColumn == null) {
            frames.add(this);
        } else if (isFirstColumn()) {
            frames.addAll(getColumnGroup());
        }
        return frames;
    }

    /** True while the frame has not been laid out yet: no height was set (getSize is Integer.MIN_VALUE). */
    boolean isUnlaid() throws Exception {
        // Integer.MIN_VALUE is the unset height; any real height, even 0 or negative, counts as
        // laid out.
        return Integer.MIN_VALUE == getSize();
    }

    /** True when the frame belongs to a column group (it has columns beside it). */
    boolean hasCells() {
        return hasColumnGroup();
    }

    /** True for a later column of a group, which repeats the layout of the group's first one. */
    boolean isRepeated() {
        return hasColumnGroup() && !isFirstColumn();
    }

    /** The first frame of this frame's column group (getGroupHead). */
    FrameItem getFirst() {
        return getGroupHead();
    }

    /**
     * The section break that this frame lays out (SectionBreak.attachFrame sets it); the later
     * columns of a group share the break of its first column.
     */
    SectionBreak getSectionBreak() {
        return sectionBreak;
    }

    void setSectionBreak(SectionBreak value) {
        sectionBreak = value;
    }

    /**
     * The length of the column that line balancing gives this frame.
     */
    int getLength() {
        return length;
    }

    void setLength(int value) {
        length = value;
    }

    /** Where the frame ends in its parent's flow: its offset (getOffset) plus its height. */
    int getEndOffset() throws Exception {
        return getOffset() + getHeight();
    }

    /**
     * The first frame of this frame's column group, or this frame when it stands alone.
     */
    FrameItem getGroupHead() {
        return firstColumn != null ? firstColumn : this;
    }

    /**
     * The last frame of this frame's column group, or this frame when it stands alone.
     */
    FrameItem getGroupTail() {
        FrameItem tail = getGroupHead();
        // Stops at the first frame with another head. A lone frame heads itself, so its tail is
        // itself even when lone frames follow.
        while (tail.getNext() != null && tail.getNext().getGroupHead() == getGroupHead()) {
            tail = tail.getNext();
        }
        return tail;
    }

    /** The column group (its first frame) that this frame belongs to. */
    FrameItem getBlock() {
        return getGroupHead();
    }

    /**
     * The view that holds this frame's column group (the page body it is laid out in): the last
     * column of a run reaches to its width (RowAligner.rectFor).
     */
    LayoutView getOuterFrame() {
        return getParent();
    }

    /**
     * Marks the frame for a new layout (checkFlags(3), as DirtyMarker flags its other views) unless
     * it was detached already: DirtyMarker.flushIfMatch asks it of the next section's last frame
     * when that section's page setup still matches (guess).
     */
    void layoutIfNeeded() throws Exception {
        if (!isDisposed()) {
            // Flag 3 is set only on attached frames; a detached one is left alone.
            checkFlags(3);
        }
    }

    FrameItem getNext() {
        // Only frame siblings count; a sibling of another part type ends the chain.
        return nextSibling instanceof FrameItem ? (FrameItem) nextSibling : null;
    }

    FrameItem getPrevious() {
        return getPrevFrame();
    }

    FrameItem getNextRow() {
        return getNext();
    }

    FrameItem getNextFrame() {
        return getNext();
    }

    FrameItem getPreviousFrame() {
        return getPrevFrame();
    }

    /** The frame that the stories laid out here continue in. */
    FrameItem getLinkedStory() {
        return getNext();
    }

    /**
     * The frame before this one; with skipGroup, the frame before this frame's column group.
     */
    FrameItem findPrevFrame(boolean skipGroup) {
        // With skipGroup, the head's previous frame, so the group's earlier columns are stepped
        // over.
        return (skipGroup ? getGroupHead() : this).getPrevious();
    }

    /**
     * The frame after this one; with skipGroup, the frame after this frame's column group.
     */
    FrameItem findNextFrame(boolean skipGroup) {
        return (skipGroup ? getGroupTail() : this).getNext();
    }

    boolean isFirstInList() {
        return previousSibling == null;
    }

    DocumentPart getFirstPart() {
        return getFirstChild();
    }

    DocumentPart getLastPart() {
        return getLastChild();
    }

    int getTop() throws Exception {
        return getY();
    }

    /** Moves the frame down by the given distance. */
    void shiftBy(int distance) throws Exception {
        // A positive distance moves the frame down, a negative one up.
        setY(getY() + distance);
    }

    /** The frame's area in the page's coordinates: its position and size (the body's height bounds a page). */
    Rect getArea() throws Exception {
        return new Rect(getX(), getY(), getWidth(), getHeight());
    }

    /**
     * Where the content area of the frame ends, in the coordinates of getY: a column laid out at Y
     * has this minus Y left for its length (LineBalancer).
     */
    int getContentWidth() throws Exception {
        return getBottom();
    }

    /** True when the section laid out here began in an earlier frame (group) of its section. */
    boolean isContinued() {
        // No section layout or first frame reads as not continued.
        return getSectionLayout() != null && getSectionLayout().getFirstFrame() != null && getSectionLayout().getFirstFrame().getGroupHead() != getGroupHead();
    }

    /** True when no later frame (group) of its section follows this one. */
    boolean isLastFragment() {
        // No section layout or last frame reads as the last fragment.
        return getSectionLayout() == null || getSectionLayout().getLastFrame() == null || getSectionLayout().getLastFrame().getGroupHead() == getGroupHead();
    }

    FrameItem getPrevFrame() {
        return previousSibling instanceof FrameItem ? (FrameItem) previousSibling : null;
    }

    private boolean isInGroup(DocumentPart part) {
        // A frame without a group is never in one, not even with another lone frame.
        return firstColumn != null && part instanceof FrameItem && ((FrameItem) part).firstColumn == firstColumn;
    }

    /** The last paragraph piece laid out in this frame (its last child, a type-32 span), or null. */
    private Span getLastSpan() {
        return getLastPart() instanceof Span ? (Span) getLastPart() : null;
    }

    /**
     * Whether the frame's last paragraph keeps with the next (paragraph property 1050, RTF \keepn,
     * w:keepNext), so the frame does not give up the frame after it (NodeMover; guess).
     */
    boolean isKeptWithNext() {
        Span last = getLastSpan();
        // Property 1050 must hold a Boolean; any other value type throws ClassCastException.
        return last != null && ((Boolean) last.getParagraphFormat().getOrDefault(1050)).booleanValue();
    }

    /** Whether the frame's last paragraph may be split over columns (no keep-lines-together, Span.isSplittable). */
    boolean isSplittable() {
        Span last = getLastSpan();
        // A frame with no last span counts as splittable.
        return last == null || last.isSplittable();
    }

    /** Whether notes overflow from this frame: its overflow (story 3) part holds content, as LineBalancer.measureFirst reads it. */
    boolean hasOverflow() {
        return getOverflowRow() != null && !getOverflowRow().isEmpty();
    }

    /** Whether the columns are kept out of balancing: the document's noColumnBalance compatibility option (w:noColumnBalance, \nocolbal). */
    boolean isExcluded() {
        Context document = getDocument() == null ? null : getDocument().getContentModel();
        // With no document or content model, the columns take part in balancing.
        return document != null && document.getCompatibilityOptions().getNoColumnBalance();
    }

    /** The floating items placed in this frame, kept as a grid cell keeps its own (GridNode.getOrCreateBorders). */
    Floats getFrame() {
        return floats;
    }

    Layout getLayout() {
        return layout;
    }

    /** Builds here the content of a positioned table anchored in this frame, once. */
    void buildSection(Object content) {
        // Duplicates by equals are ignored, so content added twice is built once.
        if (!sections.contains(content)) {
            sections.add(content);
        }
    }

    /** The frame whose story holds this one: the nearest enclosing frame, or this frame at the top. */
    FrameItem getOwnerFrame() {
        LayoutView owner = findAncestor(2);
        // 2 is a frame's part type (getType), so this finds the nearest enclosing frame.
        return owner instanceof FrameItem ? (FrameItem) owner : this;
    }

    /** The part that hosts this frame: the view it is laid out in. */
    DocumentPart getHostPart() {
        return getParent();
    }

    /** The row (column group, by its first frame) this frame belongs to. */
    FrameItem getParentRow() {
        return getGroupHead();
    }

    /** The number of this frame's row among its section's rows, from 1 (its bounds are RowGrid positions i - 1 and i). */
    int getRowIndex() {
        int index = 1;
        // Counts group heads until this frame's own: the third group gives 3.
        for (FrameItem head = getTableLayout().getFirstRow(); head != null && head != getGroupHead(); head = head.getNextAfterGroup()) {
            index++;
        }
        return index;
    }

    /** The rows of this frame's section: its column groups, one under another. */
    Rows getTableLayout() {
        SectionLayout section = getSectionLayout();
        FrameItem first = section == null ? null : section.getFirstFrame();
        // Without a section layout or first frame, the rows start at this frame's group.
        return new Rows(first == null ? getGroupHead() : first.getGroupHead());
    }

    /** Whether the layout element belongs to a story part, whose story root the frame lays out. */
    static boolean isStoryFrame(LayoutElement element) {
        return element.getContext() instanceof StoryPart;
    }

    /** The floating items placed in a frame. */
    static class Floats {
        private BorderStyle borders;

        /** With create false this never allocates and may return null, as in a cell; a frame's list has no owning cell. */
        BorderStyle getBorders(boolean create) {
            if (borders == null && create) {
                // A frame's list has no owning cell, hence the null owner.
                borders = new BorderStyle(null);
            }
            return borders;
        }
    }

    /** The frame's layout settings. */
    static class Layout {
        /** Whether the frame is laid out in z-order, over its neighbours; false until set. */
        private boolean zOrder;

        boolean getZOrder() {
            return zOrder;
        }

        void setZOrder(boolean value) {
            zOrder = value;
        }
    }

    /** The rows (column groups) of a section, from its first row. */
    static class Rows {
        private final FrameItem firstRow;

        Rows(FrameItem firstRow) {
            this.firstRow = firstRow;
        }

        FrameItem getFirstRow() {
            return firstRow;
        }

        /**
         * Where the rows start and end in the flow: the first row's offset, then each row's end
         * (its offset plus the length balancing gave it); row i (from 1) lies between i - 1 and i.
         */
        RowGrid getGrid() {
            ArrayList ends = new ArrayList();
            for (FrameItem head = firstRow; head != null; head = head.getNextAfterGroup()) {
                // A row's end is its offset plus its balanced length; an unset length of 0 puts
                // its end at its start.
                ends.add(Integer.valueOf(head.getOffset() + head.getLength()));
            }
            // One more position than rows: offsets 0 and 100 with lengths 100 and 80 give [0, 100,
            // 180].
            int[] positions = new int[ends.size() + 1];
            // Needs a first row; a null one fails here.
            positions[0] = firstRow.getOffset();
            for (int i = 0; i < ends.size(); i++) {
                positions[i + 1] = ((Integer) ends.get(i)).intValue();
            }
            return new RowGrid(positions);
        }
    }

    static class RowGrid {
        private final int[] rowPositions;

        RowGrid(int[] rowPositions) {
            // The array is kept as given, so later changes to it show through getRowPositions.
            this.rowPositions = rowPositions;
        }

        int[] getRowPositions() {
            return rowPositions;
        }
    }
}
