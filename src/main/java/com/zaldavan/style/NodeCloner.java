/*
 * Copies a node range in place: deep copies made by factory.copy are inserted beside the
 * originals, mostly just before them. cloneRange creates a one-off instance, and the inherited
 * dispatchMove picks a handler from how start and end sit in their parents. When the range begins
 * or ends inside a container, cloneCellAt splits that container by moving its leading children
 * into a shallow copy placed before it.
 */
package com.zaldavan.style;

import java.util.Map;

/**
 * Copies a range of tree nodes.
 * 
 */
class NodeCloner extends NodeRangeOperation {
    private HandleTree factory;
    private Map nodeMap;

    static void cloneRange(BookmarkElement start, BookmarkElement end, Map map, HandleTree factory)
            throws Exception {
        NodeCloner mover = new NodeCloner(map, factory);
        mover.dispatchMove(start, end);
    }

    private NodeCloner(Map map, HandleTree factory) {
        nodeMap = map;
        this.factory = factory;
    }

    @Override
    protected void moveNodeRange(BookmarkElement start, BookmarkElement end) throws Exception {
        BookmarkSource sl = start.getParent();
        BookmarkSource el = end.getParent();
        if (sl == el) {
            // Common parent: copy the nodes directly.
            copyNodes(start, end, start);
            return;
        }
        // Copy the rest of the start parent into a split copy of it.
        BookmarkSource split = cloneCellAt(sl, start);
        // The original start parent now begins at start; copies of start through its last child
        // are added to the split.
        copyNodesInto(start, sl.getLastChild(), null, split);
        // Start from beginning of end node.
        copyNodes(el.getFirstChild(), end, start);
        // If the end parent directly follows the start parent, this range is el through sl, and
        // since el's previous sibling is sl, nothing is copied.
        copyNodes(sl.getNextSibling(), el.getPrevSibling(), sl);
    }

    @Override
    protected void moveIntoParentStart(BookmarkElement start, BookmarkElement end) throws Exception {
        BookmarkSource ms = start.getParent();
        // When start is already the first child, no split is needed: the whole parent and its
        // following siblings up to end are copied.
        if (ms.getFirstChild() == start) {
            copyNodes(ms, end, ms);
            return;
        }
        // Copy the rest of the start parent into a split copy of it.
        BookmarkSource split = cloneCellAt(ms, start);
        copyNodesInto(start, ms.getLastChild(), null, split);
        copyNodes(ms.getNextSibling(), end, ms);
    }

    @Override
    protected void moveBookmarkNode(BookmarkElement range, BookmarkElement node) throws Exception {
        BookmarkSource bookmark = (BookmarkSource) range;
        BookmarkSource next = node.getParent();
        // With a null cutoff every child moves into the shallow copy before the bookmark node,
        // leaving the original empty for copies of the end parent's children up to node.
        cloneCellAt(bookmark, null);
        copyNodesInto(next.getFirstChild(), node, null, bookmark);
        copyNodes(bookmark.getNextSibling(), next.getPrevSibling(), bookmark);
    }

    @Override
    protected void moveNodeAfterBookmark(BookmarkElement range, BookmarkElement elem)
            throws Exception {
        BookmarkSource bookmark = (BookmarkSource) range;
        if (!bookmark.hasChildren()) {
            copyNodes(bookmark, elem, bookmark);
        } else {
            cloneCellAt(bookmark, null);
            copyNodes(bookmark.getNextSibling(), elem, bookmark);
        }
    }

    @Override
    protected void moveNodeIntoParentEnd(BookmarkElement range, BookmarkElement elem)
            throws Exception {
        BookmarkSource node = elem.getParent();
        if (node.getLastChild() == elem) {
            copyNodes(range, node, range);
        } else {
            copyNodes(range, node.getPrevSibling(), range);
            // Shallow copy of the end parent that receives its leading nodes.
            BookmarkSource split = (BookmarkSource) factory.copy(node, false, this);
            // The split copy lands after the copies already placed before range, and it receives
            // copies of the parent's children up to elem.
            range.getParent().insertBefore(split, range);
            copyNodesInto(node.getFirstChild(), elem, null, split);
        }
    }

    @Override
    protected void moveNodeSimple(BookmarkElement start, BookmarkElement end) throws Exception {
        copyNodes(start, end, start);
    }

    @Override
    protected void moveNodeFieldChars(BookmarkElement start, BookmarkElement end) throws Exception {
        BookmarkElement ms = getLeftEnd(start);
        copyNodes(ms, getRightEnd(end), ms);
    }

    @Override
    protected void removeNode(BookmarkElement start, BookmarkElement end) throws Exception {
        // Insert a deep copy before the node.
        BookmarkElement node = factory.copy(start, true, this);
        // Only start is copied; classifyMove picks this case only when start and end are the same
        // node.
        start.getParent().insertBefore(node, start);
    }

    private void copyNodes(BookmarkElement start, BookmarkElement end, BookmarkElement target)
            throws Exception {
        copyNodesInto(start, end, target, null);
    }

    private void copyNodesInto(BookmarkElement start, BookmarkElement end, BookmarkElement anchor,
            BookmarkSource parent) throws Exception {
        // An end equal to start's previous sibling marks an empty range; otherwise end must be
        // start or a later sibling, since the loop stops only on reaching it.
        if (start.getPrevSibling() == end) {
            return;
        }
        // Container of anchor.
        if (parent == null) {
            parent = anchor.getParent();
        }
        BookmarkElement current;
        BookmarkElement next = start;
        do {
            current = next;
            // The next sibling is read before each insertion; every anchor used here lies at or
            // before the run being walked, or in another parent.
            next = current.getNextSibling();
            // Insert a deep copy of each node in the range.
            BookmarkElement node = factory.copy(current, true, this);
            parent.insertBefore(node, anchor);
        } while (current != end);
        return;
    }

    // Inserts a shallow copy before the node and moves its children up to
    // the cutoff into the copy.
    private BookmarkSource cloneCellAt(BookmarkSource row, BookmarkElement cutoff) throws Exception {
        BookmarkSource split = (BookmarkSource) factory.copy(row, false, this);
        row.getParent().insertBefore(split, row);
        while (row.getFirstChild() != cutoff) {
            split.appendChild(row.getFirstChild());
        }
        return split;
    }

    void updateMapping(BookmarkElement range, BookmarkElement elem) {
        // Only keys already present are rewritten: updateMapping(A, copy) maps A to copy when A is
        // a key, and an unknown key is not added.
        if (nodeMap.containsKey(range)) {
            nodeMap.put(range, elem);
        }
    }
}
