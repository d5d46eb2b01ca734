/*
 * Removes a node range from the tree, using the classification in NodeRangeOperation.
 * applyOperation first computes an optional result from the intact tree, such as the positions
 * around the range. It then removes the range through one shared instance that holds no state. In
 * some cases, where the range spans two containers, the remaining children of the start container
 * are merged into the front of the end container before the emptied container is removed.
 */
package com.zaldavan.style;

import imaging.Pair;

/**
 * Removes a range of tree nodes.
 * 
 */
class NodeMover2 extends NodeRangeOperation {
    private static NodeMover2 INSTANCE = new NodeMover2();

    static Object applyOperation(BookmarkElement start, BookmarkElement end, int operation)
            throws Exception {
        // The result is computed before removal because the nodes it looks up are found through
        // the range's siblings and parents.
        Object data = dispatchOperation(start, end, operation);
        INSTANCE.dispatchMove(start, end);
        return data;
    }

    private static Object dispatchOperation(BookmarkElement start, BookmarkElement end, int operation)
            throws Exception {
        Object result;
        switch (operation) {
        case 0:
            result = null;
            break;
        case 1:
            // Position before the range.
            result = getPreviousPosition(start);
            break;
        case 2:
            // Position after the range.
            result = getNextPosition(end);
            break;
        case 3:
            result = new Pair(getPreviousPosition(start), getNextPosition(end));
            break;
        case 4:
            // The new node goes before start, outside the range, so the removal below leaves it in
            // place.
            result = insertEmptyRunBefore(start);
            break;
        case 5:
            result = findMarkerAfter(start);
            break;
        case 6:
            result = resolveRun(start);
            break;
        default:
            throw new IllegalStateException();
        }
        return result;
    }

    // Inserts an empty copy of the run before it.
    private static TextElement2 insertEmptyRunBefore(BookmarkElement range) throws Exception {
        // This is a shallow clone with its text cleared; the cast requires start to be a
        // TextElement2.
        TextElement2 run = (TextElement2) range.cloneNode(false);
        run.setText("");
        range.getParent().insertBefore(run, range);
        return run;
    }

    private static BookmarkElement findMarkerAfter(BookmarkElement start) {
        return NodeUtil.findNextMarker(start);
    }

    private static BookmarkElement resolveRun(BookmarkElement start) {
        return HandleTree.getOwner(start);
    }

    private NodeMover2() {
    }

    @Override
    protected void moveNodeRange(BookmarkElement start, BookmarkElement end) {
        BookmarkSource cell = start.getParent();
        if (cell == end.getParent()) {
            // Simple nodes with common parent.
            removeNodes(start, end);
            return;
        }
        // Remove the rest of the start parent.
        removeNodes(start, cell.getLastChild());
        // After its tail is removed, the start parent keeps only the children before start, and
        // removeNodesInto moves these into the end parent.
        removeNodesInto(cell, end);
    }

    @Override
    protected void moveIntoParentStart(BookmarkElement start, BookmarkElement end) {
        BookmarkSource cell = start.getParent();
        // Remove the rest of the start parent.
        removeNodes(start, cell.getLastChild());
        removeNodesBefore(cell, end);
    }

    @Override
    protected void moveBookmarkNode(BookmarkElement range, BookmarkElement elem) {
        removeNodesInto((BookmarkSource) range, elem);
    }

    private static void removeNodesInto(BookmarkSource range, BookmarkElement elem) {
        BookmarkSource cell = elem.getParent();
        // Remove the start of the end parent.
        removeNodes(cell.getFirstChild(), elem);
        // Prepending the last child repeatedly keeps their order: children a, b are moved as b and
        // then a, giving a, b in front of the end parent's remaining children.
        moveChildren(range, cell);
        // The start parent is now empty and is removed together with every sibling up to the end
        // parent.
        removeNodes(range, cell.getPrevSibling());
    }

    @Override
    protected void moveNodeAfterBookmark(BookmarkElement range, BookmarkElement elem) {
        removeNodesBefore((BookmarkSource) range, elem);
    }

    private static void removeNodesBefore(BookmarkSource range, BookmarkElement elem) {
        BookmarkElement start = range;
        // A container with children survives unless a type-8 node follows elem. In that case its
        // children move into that node and the container is removed with the rest; otherwise only
        // its following siblings up to elem go. A childless container is removed itself.
        if (range.hasChildren()) {
            BookmarkElement existing = elem.getNextSibling();
            // Keep the children in the following node of type 8, if any.
            if (existing != null && existing.getNodeType() == 8) {
                moveChildren(range, (BookmarkSource) existing);
            } else {
                start = range.getNextSibling();
            }
        }
        removeNodes(start, elem);
    }

    @Override
    protected void moveNodeIntoParentEnd(BookmarkElement range, BookmarkElement elem) {
        BookmarkSource cell = elem.getParent();
        // The end parent itself stays: first its children up to elem go, then range through the
        // sibling before that parent.
        removeNodes(cell.getFirstChild(), elem);
        removeNodes(range, cell.getPrevSibling());
    }

    @Override
    protected void moveNodeSimple(BookmarkElement start, BookmarkElement end) {
        removeNodes(start, end);
    }

    @Override
    protected void moveNodeFieldChars(BookmarkElement start, BookmarkElement end) {
        removeNodes(getLeftEnd(start), getRightEnd(end));
    }

    @Override
    protected void removeNode(BookmarkElement start, BookmarkElement end) {
        // end is not consulted; this case is chosen only when start and end are the same node.
        start.remove();
    }

    // Removes all siblings from start to end, including both nodes.
    private static void removeNodes(BookmarkElement start, BookmarkElement end) {
        // An end equal to start's previous sibling marks an empty range; the next sibling is read
        // before each remove detaches the node.
        if (start.getPrevSibling() == end)
            return;
        BookmarkElement next = start;
        BookmarkElement node;
        do {
            node = next;
            next = node.getNextSibling();
            node.remove();
        } while (node != end);
    }

    // Moves the children of range to the front of the destination node.
    private static void moveChildren(BookmarkSource range, BookmarkSource elem) {
        while (range.hasChildren()) {
            elem.prependChild(range.getLastChild());
        }
    }

}
