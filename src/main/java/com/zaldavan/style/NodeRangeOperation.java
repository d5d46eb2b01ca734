/*
 * Base for operations on a run of tree nodes from start to end. dispatchMove classifies the pair
 * with classifyMove and calls one of eight abstract handlers, each relying on the parent and
 * sibling relations its case guarantees. The static helpers find the positions just before and
 * after a node, and the outer ends of an enclosing field. They work through the node's owner: the
 * node itself when NodeTypes.isStart holds, or its parent when NodeUtil.isFollowedByBreak holds.
 */
package com.zaldavan.style;

abstract class NodeRangeOperation {
    /**
     * Checks run in order and the first match wins: a single node of type 18 gives 3, owners
     * sharing a parent give 1, outer field ends sharing a parent give 2, and anything else gives
     * 0, which dispatchMove rejects. A pair matching both 1 and 2 gets 1.
     */
    static int classifyMove(BookmarkElement start, BookmarkElement end) {
        if (start == end && start.getNodeType() == 18) {
            return 3;
        }
        BookmarkElement startOwner = findOwnerBookmark(start);
        BookmarkElement endOwner = findOwnerBookmark(end);
        if (startOwner != null && endOwner != null
                && startOwner.getParent() == endOwner.getParent()) {
            // Owners share a common parent.
            return 1;
        }
        BookmarkElement f1 = getLeftEnd(start);
        BookmarkElement f2 = getRightEnd(end);
        if (f1 != null && f2 != null && f1.getParent() == f2.getParent()) {
            // Enclosing nodes share a common parent.
            return 2;
        }
        return 0;
    }

    /**
     * Returns a value indicating whether either node is null or the nodes
     * are correctly paired.
     */
    static boolean canMove(BookmarkElement start, BookmarkElement end) {
        // A null or detached node on either side passes without further checks.
        if (start == null || end == null) {
            return true;
        }
        if (start.getParent() == null || end.getParent() == null) {
            return true;
        }
        // A type-6 start must have a matching node, and that node must be end's right field end.
        if (start.getNodeType() == 6) {
            FieldNode3 complexEnd = ((FieldNode3) start).getMatchingNode();
            return (complexEnd != null && complexEnd == getRightEnd(end));
        }
        // Otherwise end must be the position getPreviousPosition reports for start.
        return getPreviousPosition(start) == end;
    }

    // Finds the node that owns the tree node.
    private static BookmarkElement findOwnerBookmark(BookmarkElement range) {
        if (NodeTypes.isStart(range)) {
            return range;
        }
        if (NodeUtil.isFollowedByBreak(range)) {
            return range.getParent();
        }
        return null;
    }

    // Finds the position following the tree node.
    protected static BookmarkElement getNextPosition(BookmarkElement end) {
        BookmarkElement next = end.getNextSibling();
        // After a node followed by a break comes its next sibling, or its parent when it is the
        // last child.
        if (NodeUtil.isFollowedByBreak(end)) {
            return next != null ? next : end.getParent();
        }
        if (next == null) {
            return getLeftEnd(end);
        }
        // A following type-8 node is entered: the result is its first child, or the node itself
        // when it has no children.
        if (next.getNodeType() != 8) {
            return next;
        }
        Document3 paragraph = (Document3) next;
        return paragraph.hasChildren() ? paragraph.getFirstChild() : paragraph;
    }

    // Finds the position preceding the tree node.
    protected static BookmarkElement getPreviousPosition(BookmarkElement start) {
        // A type-8 node with children yields its last child instead of a sibling.
        if (start.getNodeType() == 8) {
            Document3 paragraph = (Document3) start;
            if (paragraph.hasChildren()) {
                return paragraph.getLastChild();
            }
        }
        BookmarkElement previous = start.getPrevSibling();
        if (previous != null) {
            return previous;
        }
        // A first child followed by a break yields its parent's previous sibling, falling back to
        // the parent's right field end.
        if (NodeUtil.isFollowedByBreak(start)) {
            BookmarkElement prior = start.getParent().getPrevSibling();
            return prior != null ? prior : getRightEnd(start.getParent());
        }
        return getRightEnd(start);
    }

    protected static BookmarkElement getLeftEnd(BookmarkElement node) {
        if (node.getNodeType() == 6) {
            return node;
        }
        StyledNode field = findFieldOf(node);
        if (field == null)
            return null;
        // Only a node whose field reports isFirst has a left end, which is the field's parent.
        return field.isFirst() ? field.getParent() : null;
    }

    protected static BookmarkElement getRightEnd(BookmarkElement node) {
        if (node.getNodeType() == 6) {
            return node;
        }
        StyledNode field = findFieldOf(node);
        if (field == null)
            return null;
        // The first node maps to the matching node of the field's parent, the last node maps to
        // that parent, and any other node maps to null.
        return field.isFirst() ? field.getParent().getMatchingNode() : field.isLast() ? field
                .getParent() : null;
    }

    // Returns the container of the owner node when it is of type 7.
    private static StyledNode findFieldOf(BookmarkElement node) {
        BookmarkElement current = findOwnerBookmark(node);
        if (current == null)
            return null;
        current = current.getParent();
        return current.getNodeType() == 7 ? (StyledNode) current : null;
    }

    /**
     * Dispatches the operation for a range of tree nodes.
     */
    protected void dispatchMove(BookmarkElement start, BookmarkElement end) throws Exception {
        int moveType = classifyMove(start, end);
        switch (moveType) {
        case 1:
            moveByCase(start, end);
            break;
        case 2:
            moveNodeFieldChars(start, end);
            break;
        case 3:
            removeNode(start, end);
            break;
        default:
            throw new IllegalStateException();
        }
    }

    private void moveByCase(BookmarkElement start, BookmarkElement end) throws Exception {
        // The start test comes first, so a type-8 start followed by a break still takes one of the
        // first two handlers. The six handlers split on whether each end is followed by a break
        // and whether start is of type 8.
        if (NodeUtil.isFollowedByBreak(start)) {
            if (NodeUtil.isFollowedByBreak(end)) {
                moveNodeRange(start, end);
            } else {
                moveIntoParentStart(start, end);
            }
            return;
        }
        if (start.getNodeType() == 8) {
            if (NodeUtil.isFollowedByBreak(end)) {
                moveBookmarkNode(start, end);
            } else {
                moveNodeAfterBookmark(start, end);
            }
            return;
        }
        if (NodeUtil.isFollowedByBreak(end)) {
            moveNodeIntoParentEnd(start, end);
        } else {
            moveNodeSimple(start, end);
        }
    }

    protected abstract void moveNodeRange(BookmarkElement start, BookmarkElement end)
            throws Exception;

    protected abstract void moveIntoParentStart(BookmarkElement start, BookmarkElement end)
            throws Exception;

    protected abstract void moveBookmarkNode(BookmarkElement start, BookmarkElement end)
            throws Exception;

    protected abstract void moveNodeAfterBookmark(BookmarkElement start, BookmarkElement end)
            throws Exception;

    protected abstract void moveNodeIntoParentEnd(BookmarkElement start, BookmarkElement end)
            throws Exception;

    protected abstract void moveNodeSimple(BookmarkElement start, BookmarkElement end)
            throws Exception;

    protected abstract void moveNodeFieldChars(BookmarkElement start, BookmarkElement end)
            throws Exception;

    protected abstract void removeNode(BookmarkElement start, BookmarkElement end) throws Exception;
}
