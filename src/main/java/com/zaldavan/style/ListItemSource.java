package com.zaldavan.style;

import java.util.Iterator;

// A range between two tree positions.
class ListItemSource implements Iterable<BookmarkElement> {
    private TreeCursor start;
    private TreeCursor end;
    /**
     * Both bookmark levels are -1 when there is no bookmark marker.
     */
    private int bookmarkStart;
    private int bookmarkEnd;
    private BookmarkElement bookmarkNode;
    /**
     * A shared instance whose two ends are TreeCursor.EMPTY.
     */
    static ListItemSource EMPTY = new ListItemSource(TreeCursor.EMPTY, TreeCursor.EMPTY);

    ListItemSource(BookmarkElement firstNode, BookmarkElement lastNode) {
        this(firstNode, true, lastNode, true);
    }

    ListItemSource(BookmarkElement start, boolean left, BookmarkElement end, boolean right) {
        this(start, left, end, right, null);
    }

    ListItemSource(BookmarkElement start, boolean left, BookmarkElement end, boolean right,
            NamedNode bookmark) {
        // left starts at the start of the start node, otherwise at its end. right ends at the end
        // of the end node, otherwise at its start. So false for both excludes both boundary nodes.
        this(left ? TreeCursor.createAtStart(start) : TreeCursor
                .createAtEnd(start), right ? TreeCursor.createAtEnd(end)
                : TreeCursor.createAtStart(end), bookmark);
    }

    ListItemSource(TreeCursor start, TreeCursor end) {
        this(start, end, null);
    }

    ListItemSource(TreeCursor start, TreeCursor end, NamedNode bookmark) {
        this.start = start;
        this.end = end;
        // A bookmark without a marker is treated as no bookmark.
        if (bookmark != null && bookmark.hasMarker()) {
            bookmarkNode = bookmark.getAncestor(5);
            if (bookmarkNode == null) {
                throw new IllegalStateException("The bookmark range is invalid.");
            }
            bookmarkStart = bookmark.getLevel();
            // The end level is one below the sub-level; a sub-level of 4 gives 3.
            bookmarkEnd = bookmark.getSubLevel() - 1;
        } else {
            bookmarkNode = null;
            bookmarkStart = -1;
            bookmarkEnd = -1;
        }
    }

    /**
     * Trims partly covered type-21 nodes so both ends fall on node edges. For example, "hello"
     * with start 2 and end 4 in the same node: "he" is removed, end becomes 2, and "ll" remains.
     */
    void normalize() throws Exception {
        // Delete text in start to position.
        if (this.start.getNode().getNodeType() == 21 && !this.start.isAtEnd()) {
            TextElement2 text = (TextElement2) this.start.getNode();
            int pos = this.start.getOffset();
            text.removeTextBefore(pos);

            // Reposition the text.
            this.start.resetLength();
            this.start.moveToStart();
            // Adjust the end position, when in same node.
            if (this.startsBeforeEnd() && end.getOffset() != -1) {
                end.setOffset(end.getOffset() - pos);
            }
        }
        // Delete text from length to end of node.
        if (end.getNode().getNodeType() == 21 && end.getOffset() > 0) {
            ((TextElement2) end.getNode()).removeTextFrom(end.getOffset());
            end.resetLength();
            end.moveToEnd();
        }
    }

    void applyAttributes(ElementVisitor attributes, ElementFilter source, int mode) throws Exception {
        // Traverse range and change the formatting.
        RangeFormatter formatter = new RangeFormatter(this, attributes, source, mode);
        formatter.acceptsCurrent();
    }

    boolean matchesAt(int type) {
        // Compares the nearest node of the given type, or the node itself, at the two ends.
        return NodeTypes.getOrSelf(this.start.getNode(), type) == NodeTypes.getOrSelf(
                this.end.getNode(), type);
    }

    @Override
    public Iterator<BookmarkElement> iterator() {
        return new NodeIterator2(this);
    }

    /**
     * Returns a value indicating whether either the start or end position is
     * detached.
     */
    boolean touchesDocumentEdge() {
        return start.isDetached() || end.isDetached();
    }

    /**
     * Returns a value indicating whether start and end are in the same node.
     */
    boolean startsBeforeEnd() {
        return start.isSameNode(end);
    }

    boolean startIsNotBoundary() {
        return !start.isAtEnd();
    }

    boolean endIsNotBoundary() {
        return !end.isAtStart();
    }

    TreeCursor getStart() {
        return start;
    }

    /**
     * Collapses the range onto its start, so that it covers nothing.
     */
    void collapse() {
        this.end = this.start.copy();
    }

    TreeCursor getEnd() {
        return end;
    }

    boolean hasBookmark() {
        return bookmarkNode != null;
    }

    BookmarkElement getBookmarkNode() {
        return bookmarkNode;
    }

    int getBookmarkStart() {
        return bookmarkStart;
    }

    int getBookmarkEnd() {
        return bookmarkEnd;
    }

    /**
     * Returns a value indicating whether the range is empty.
     */
    boolean isEmpty() {
        // A type-21 end is empty when start is in the same node at or past end's offset, or at its
        // end; offsets 3 and 3 are empty. Any other end is empty only at the same position.
        return (end.getNode().getNodeType() != 21) ? start.isSamePosition(end)
                : (start.isSameNode(end) && (start.getOffset() >= end.getOffset() || start
                        .isAtEnd()));
    }
}
