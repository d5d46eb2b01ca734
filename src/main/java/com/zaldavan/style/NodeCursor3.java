/*
 * Moves a character position through a chain of LayoutElements bounded by start and end, and skips
 * nodes that are not visible ranges. The position is the current node plus an offset, where offset
 * -1 means before the start. next and prev step one character at a time and cross into the
 * neighbouring visible node at an edge. Passing either bound resets the cursor and returns false.
 */
package com.zaldavan.style;

class NodeCursor3
{
    LayoutElement start, end;
    private LayoutElement current;
    private int offset = -1;

    NodeCursor3(LayoutElement start, LayoutElement end) throws Exception
    {
        this.start = start;
        this.end = end;

        reset();
    }

    NodeCursor3(NodeCursor3 other) throws Exception
    {
        start = other.start;
        end = other.end;
        offset = other.getOffset();
        // The node and offset are copied as they are, without searching again for a visible node.
        current = other.currentNode();
    }

    void reset() throws Exception
    {
        setCurrent(start, true);
        // setCurrent has already found the first visible node, but offset -1 marks the cursor as
        // before the start, so the next call to next moves to offset 0 and a call to prev moves to
        // the end.
        offset = -1;
    }

    boolean prev() throws Exception
    {
        if (isBeforeStart())
            return moveToEnd();

        if (isAtStart()) {
            reset();
            return false;
        }

        if (0 == getOffset()) {
            setCurrent(currentNode().getPrevNode(), false);
            // Moves to the previous node's last character; nodes of length 0 or 1 use offset 0.
            offset = Math.max(0, textLength() - 1);
        }
        else
            offset--;

        return true;
    }

    public boolean next() throws Exception
    {
        if (isBeforeStart())
            return moveToStart();

        if (isAtEnd()) {
            reset();
            return false;
        }

        if (isLastOffset()) {
            setCurrent(currentNode().getNextNode(), true);
            offset = 0;
        } else
            offset++;

        return true;
    }

    boolean moveToStart() throws Exception
    {
        setCurrent(start, true);
        offset = 0;
        return true;
    }

    boolean moveToEnd() throws Exception
    {
        setCurrent(null == end ? start.getTgRef().next() : end, false);
        offset = Math.max(0, textLength() - 1);
        return true;
    }

    boolean seek(LayoutElement node, boolean end) throws Exception
    {
        setCurrent(node, true);
        offset = end ? Math.max(0, textLength() - 1) : 0;
        return true;
    }

    boolean advance(LayoutElement node, int len) throws Exception
    {
        boolean result;
        int i = 0;

        // Seeks to offset 0 of node, then calls next up to len times and stops early when next
        // returns false; a len of 2 makes two next calls and returns the result of the second.
        for (result = seek(node, false);
             result && i < len;
             result = next(), i++)
        ;
        return result;
    }

    char currentChar() throws Exception
    {
        checkValid();
        return currentNode().getText().charAt(getOffset());
    }

    boolean isBeforeStart()
    {
        return 0 > getOffset();
    }

    boolean isAtEnd() throws Exception
    {
        checkValid();

        if (!isLastOffset())
            return false;

        if (null == currentNode().getNextNode())
            return true;

        if (end == currentNode())
            return true;

        return null == findNode(currentNode().getNextNode(), start, end, true, true);
    }

    boolean isAtStart() throws Exception
    {
        checkValid();

        if (0 != getOffset())
            return false;

        if (null == currentNode().getPrevNode())
            return true;

        if (start == currentNode())
            return true;

        return null == findNode(currentNode().getPrevNode(), start, end, false, true);
    }

    int currentLength() throws Exception
    {
        checkValid();
        return textLength() <= 1
            ? currentNode().getWidth()
            : current.widthUpTo(getOffset());
    }

    LayoutElement currentNode() throws Exception
    {
        return current;
    }

    boolean isLastOffset() throws Exception
    {
        return isBeforeStart()
            ? false
            : getOffset() >= textLength() - 1;
    }

    int getOffset() { return offset; }


    // Walks from node towards end (forward) or start until a visible node is found;
    // returns null once the bound is reached.
    static LayoutElement findNode(
            LayoutElement node,
            LayoutElement start,
            LayoutElement end,
            boolean forward,
            boolean useInvalid) throws Exception
    {
        for (;;)
        {
            if (null == node)
                return null;

            // As a side effect, with useInvalid every visited node that has non-zero padding gets
            // flag 1 set, even when the walk ends in null.
            if (useInvalid
                    && 0 != node.getPadding())
                node.setFlag(1, true);

            if (node.isVisibleRange())
                return node;

            // A forward walk returns null on reaching end, so end is found only when it is the
            // starting node; a backward walk tests start before stepping, so a visible start can
            // be returned.
            if (forward) {
                node = node.getNextNode();
                if (end == node)
                    return null;
            } else {
                if (start == node)
                    return null;

                node = node.getPrevNode();
            }
        }
    }

    private int textLength() throws Exception
    {
        // Certain node types, paragraph marks, story breaks and element or sized nodes count as
        // one character; every other node uses its text length, so an empty text gives 0.
        return 25604 == currentNode().getType()
            ? 1
            : FieldTypes.isParagraphMark(currentNode().getType()) || FieldTypes.isStoryBreak(currentNode().getType()) || 10528 == currentNode().getType()
                ? 1
                : 5121 == currentNode().computeWidth()
                    ? 1
                    : currentNode() instanceof ElementNode2
                        ? 1
                        : currentNode() instanceof SizedLayoutNode
                            ? 1
                            : currentNode().getText().length();
    }

    private void checkValid()
    {
        if (isBeforeStart())
            throw new IllegalStateException();
    }


    private void setCurrent(LayoutElement value, boolean forward) throws Exception
    {
        // current becomes null when no visible node lies between value and the bound in that
        // direction.
        current = findNode(value, start, end, forward, true);
    }

}
