/*
 * Places a cursor on a node tree as a node plus an offset, and moves it one step forward or
 * backward. moveTo tries five kinds of step in a fixed order and reports the one that succeeded to
 * an optional listener: a unit step inside the node, descent into a composite's first or last
 * child, a jump to the node's start or end, a move to a sibling, and a climb to the parent. The
 * node's length is cached, and the cache is reset whenever the node changes.
 */
package com.zaldavan.style;

class TreeCursor implements Cloneable {
    /**
     * This cursor has no node, so isDetached is true, and the first moveTo attaches it to the
     * target.
     */
    static TreeCursor EMPTY = new TreeCursor((BookmarkElement) null);
    private BookmarkElement node;
    private int offset;
    /**
     * Node type 21 takes its length from the node; any other node counts as length 1.
     */
    private int cachedLength;

    TreeCursor(BookmarkElement node) {
        this(node, 0);
    }

    TreeCursor(BookmarkElement node, int offset) {
        this.node = node;
        this.offset = offset;
        resetLength();
    }

    static TreeCursor createAtStart(BookmarkElement node) {
        TreeCursor cursor = new TreeCursor(node);
        cursor.moveToStart();
        return cursor;
    }

    static TreeCursor createAtEnd(BookmarkElement node) {
        TreeCursor cursor = new TreeCursor(node);
        cursor.moveToEnd();
        return cursor;
    }

    BookmarkElement getNode() {
        return this.node;
    }

    void setNode(BookmarkElement node) {
        this.node = node;
        resetLength();
    }

    int getOffset() {
        return this.offset;
    }

    void setOffset(int offset) {
        this.offset = offset;
    }

    boolean isAtStart() {
        return 0 >= getOffset();
    }

    boolean isAtEnd() {
        return getLength() <= getOffset();
    }

    boolean isDetached() {
        return null == getNode();
    }

    void moveToStart() {
        setOffset(0);
    }

    void moveToEnd() {
        setOffset(getLength());
    }

    boolean moveTo(BookmarkElement target, boolean step, boolean enter, boolean mode, boolean leave, boolean forceStep) {
        return moveTo(target, step, enter, mode, leave, forceStep, null);
    }

    boolean moveTo(BookmarkElement target, boolean step, boolean enter, boolean mode, boolean leave, boolean forceStep, CursorMoveListener listener) {
        // Kind of step that succeeded; 0 means none.
        int result = 0;
        // A detached cursor attaches to the target at offset 0 going forward, or at the target's
        // length going backward; a null target throws.
        if (isDetached()) {
            if (null == target) {
                throw new IllegalArgumentException("root");
            }
            setNode(target);
            setOffset(step ? 0 : getLength());
            return true;
        }
        // The offset is clamped to 0 through length first, so an out-of-range value set through
        // setOffset is pulled back before stepping.
        setOffset(Math.min(getLength(), Math.max(0, getOffset())));
        // The first success wins, giving result codes 1 for a unit step, 5 for descent, 2 for a
        // jump within the node, 3 for a sibling and 4 for the parent.
        if (stepOffset(step, leave, forceStep)) {
            result = 1;
        } else if (stepAcrossStructure(target, step, enter, mode)) {
            result = 5;
        } else if (stepWithinNode(step, forceStep)) {
            result = 2;
        } else if (stepToBoundary(target, step)) {
            result = 3;
        } else if (stepToParent(target, step, enter, mode, leave, forceStep)) {
            result = 4;
        }
        if (0 == result) {
            return false;
        }
        if (null != listener) {
            listener.onCursorMove(result);
        }
        return true;
    }

    boolean isAtLastLeaf() {
        return !getNode().isComposite() && isAtEnd();
    }

    boolean isSamePosition(TreeCursor other) {
        if (null == other) {
            return false;
        }
        return isSameNode(other) && getOffset() == other.getOffset();
    }

    boolean isSameNode(TreeCursor other) {
        if (null == other) {
            return false;
        }
        return getNode() == other.getNode();
    }

    TreeCursor copy() {
        return (TreeCursor) cloneCursor();
    }

    /**
     * With forceStep false, a step that would land exactly on either edge is refused. Example:
     * with length 5 and offset 4 going forward, 4 + 2 > 5 fails, so a later kind of step moves the
     * cursor instead. BookmarkSource nodes never take unit steps.
     */
    private boolean stepOffset(boolean forward, boolean allowMultiChar, boolean preferSingle) {
        if (getNode() instanceof BookmarkSource) {
            return false;
        }
        if (!allowMultiChar) {
            return false;
        }
        if (forward) {
            if (getOffset() + (preferSingle ? 1 : 2) > getLength()) {
                return false;
            }
            setOffset(getOffset() + 1);
        } else {
            if (getOffset() - (preferSingle ? 1 : 2) < 0) {
                return false;
            }
            setOffset(getOffset() - 1);
        }
        return true;
    }

    private boolean stepAcrossStructure(BookmarkElement target, boolean forward, boolean allowMultiChar, boolean allowNested) {
        if (!allowMultiChar) {
            return false;
        }
        // Descends only from the start when going forward, or from the end when going backward.
        if ((!forward || !isAtStart()) && (forward || !isAtEnd())) {
            return false;
        }
        // Unless mode is set, a boundary node other than the target is not entered.
        if (!allowNested && getNode() != target && NodeTypes.isBoundary(getNode())) {
            return false;
        }
        if (getNode().isComposite()) {
            BookmarkSource source = (BookmarkSource) getNode();
            if (!source.hasChildren()) {
                return false;
            }
            setNode(forward ? source.getFirstChild() : source.getLastChild());
            setOffset(forward ? 0 : getLength());
            return true;
        }
        return false;
    }

    /**
     * Needs forceStep; it jumps to the far edge of the current node when the cursor is not already
     * there.
     */
    private boolean stepWithinNode(boolean forward, boolean allowMultiChar) {
        if (!allowMultiChar) {
            return false;
        }
        if (forward) {
            if (isAtEnd()) {
                return false;
            }
            moveToEnd();
        } else {
            if (isAtStart()) {
                return false;
            }
            moveToStart();
        }
        return true;
    }

    /**
     * Never leaves the target itself; a backward move lands at the end of the previous sibling.
     */
    private boolean stepToBoundary(BookmarkElement target, boolean forward) {
        if (target == getNode()) {
            return false;
        }
        if (forward && null != getNode().getNextSibling()) {
            setNode(getNode().getNextSibling());
            setOffset(0);
            return true;
        } else if (forward || null == getNode().getPrevSibling()) {
            return false;
        } else {
            setNode(getNode().getPrevSibling());
            setOffset(getLength());
            return true;
        }
    }

    private boolean stepToParent(BookmarkElement target, boolean forward, boolean allowMultiChar, boolean allowNested, boolean allowEnter, boolean preferSingle) {
        if (getNode() == target) {
            return false;
        }
        if (null == getNode().getParent()) {
            return false;
        }
        // Unless mode is set, the climb stops below a boundary parent other than the target.
        if (!allowNested && target != getNode().getParent() && NodeTypes.isBoundary(getNode().getParent())) {
            return false;
        }
        setNode(getNode().getParent());
        setOffset(forward ? getLength() : 0);
        // With forceStep set, the cursor stays at the parent's edge. Otherwise moveTo runs again
        // from there with forceStep false, the same other flags and no listener, so only code 4 is
        // reported.
        return preferSingle || moveTo(target, forward, allowMultiChar, allowNested, allowEnter, false);
    }

    // Computed lazily; -1 marks a length that is not yet known.
    private int getLength() {
        if (this.cachedLength == -1) {
            if (21 == getNode().getNodeType()) {
                this.cachedLength = getNode().getLength();
            } else {
                this.cachedLength = 1;
            }
        }
        return this.cachedLength;
    }

    void resetLength() {
        this.cachedLength = -1;
    }

    /**
     * The class implements Cloneable, so the exception is not expected. Object.clone copies the
     * node, offset and cached length field by field.
     */
    protected Object cloneCursor() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
