/*
 * Represents one node of a linked layout structure: previous/next links, which the insert methods
 * keep in ascending x order, parent/child links across levels, a packed float position and four
 * edge formats. The edge getters return LineFormat2.DEFAULT wherever the needed neighbour is
 * missing or the level rules exclude that edge. computeOverlap compares the edges around the node
 * and stores the outcome in flags and overlapKind, which the query methods only read, so it must
 * run again after links or edges change.
 */
package com.zaldavan.style;

import imaging.PackedPointF;

class LayoutNode3
{
    private long position = 0;
    private LineFormat2 startEdge;
    private LineFormat2 endEdge;
    private LineFormat2 topEdge;
    private LineFormat2 bottomEdge;
    private LayoutNode3 previous;
    private LayoutNode3 next;
    private LayoutNode3 parent;
    private LayoutNode3 child;
    /**
     * 0 means none, 1 or 2 a merge (2 when the last successful merge set its out flag), and 3 or 4
     * a visible match found when nothing merged.
     */
    private int overlapKind;
    /**
     * Bits of the edges that took part in a merge: 1 start, 2 next node's start, 4 end, 8 child's
     * end.
     */
    private int flags;
    private int level;

    /**
     * Tests four edge pairs in a ring, each edge against the one after it, and a successful merge
     * sets the bits of both its edges; for example, if only the end edge merges with the next
     * node's start edge, flags becomes 4|2 = 6. The one-element array carries each test's out
     * value into the following test.
     */
    void computeOverlap()
        throws Exception
    {
        flags = 0;
        boolean state = false;
        boolean[] flagOut = new boolean[1];

        boolean edge1Setting = false;
        boolean canEdge1 = getStartEdge().canMergeWith(getEndEdge(), flagOut);
        edge1Setting = flagOut[0];
        if (canEdge1)
        {
            flags |= 1;
            flags |= 4;
            state = edge1Setting;
        }

        flagOut[0] = edge1Setting;
        boolean edge2Setting = false;
        boolean canEdge2 = getEndEdge().canMergeWith(getPreviousStartEdge(), flagOut);
        edge2Setting = flagOut[0];
        if (canEdge2)
        {
            flags |= 4;
            flags |= 2;
            state = edge2Setting;
        }

        flagOut[0] = edge2Setting;
        boolean edge3Setting = false;
        boolean canEdge3 = getPreviousStartEdge().canMergeWith(getChildEndEdge(), flagOut);
        edge3Setting = flagOut[0];
        if (canEdge3)
        {
            flags |= 2;
            flags |= 8;
            state = edge3Setting;
        }

        flagOut[0] = edge3Setting;
        boolean edge4Setting = false;
        boolean canEdge4 = getChildEndEdge().canMergeWith(getStartEdge(), flagOut);
        edge4Setting = flagOut[0];
        if (canEdge4)
        {
            flags |= 8;
            flags |= 1;
            state = edge4Setting;
        }

        // Visible sameness is tested only when nothing merged, and the start-edge test takes
        // precedence over the end-edge test.
        if (flags != 0)
        {
            overlapKind = state ? 2 : 1;
        }
        else if (getStartEdge().isSameWhenVisible(getPreviousStartEdge()))
        {
            overlapKind = 3;
        }
        else if (getEndEdge().isSameWhenVisible(getChildEndEdge()))
        {
            overlapKind = 4;
        }
        else
        {
            overlapKind = 0;
        }
    }

    long getPosition()
    {
        return position;
    }

    void setPosition(long position)
    {
        this.position = position;
    }

    boolean isFirst()
    {
        return previous == null;
    }

    boolean isLast()
    {
        return next == null;
    }

    boolean isRoot()
    {
        return parent == null;
    }

    boolean isLeaf()
    {
        return child == null;
    }

    LineFormat2 getStartEdge()
    {
        if (isFirst())
        {
            return LineFormat2.DEFAULT;
        }
        return startEdge;
    }

    void setStartEdge(LineFormat2 edge)
    {
        startEdge = edge;
    }

    LineFormat2 getPreviousStartEdge()
    {
        if (isLast())
        {
            return LineFormat2.DEFAULT;
        }
        return next.getStartEdge();
    }

    LineFormat2 getEndEdge()
    {
        if (isRoot())
        {
            return LineFormat2.DEFAULT;
        }
        return endEdge;
    }

    void setEndEdge(LineFormat2 edge)
    {
        endEdge = edge;
    }

    LineFormat2 getChildEndEdge()
    {
        if (isLeaf())
        {
            return LineFormat2.DEFAULT;
        }
        return child.getEndEdge();
    }

    LineFormat2 getTopEdge()
    {
        // isRoot is tested first, so getParent() is never null when its level is read.
        if (isRoot() || isLast() || (getParent().getLevel() == 1) || (getParent().getLevel() == 2))
        {
            return LineFormat2.DEFAULT;
        }
        return topEdge;
    }

    void setTopEdge(LineFormat2 edge)
    {
        topEdge = edge;
    }

    LineFormat2 getBottomEdge()
    {
        if (isLeaf() || isLast() || (getLevel() == 3) || (getLevel() == 2))
        {
            return LineFormat2.DEFAULT;
        }
        return bottomEdge;
    }

    void setBottomEdge(LineFormat2 edge)
    {
        bottomEdge = edge;
    }

    LayoutNode3 getPrevious()
    {
        return previous;
    }

    void setPrevious(LayoutNode3 node)
    {
        previous = node;
    }

    LayoutNode3 getNext()
    {
        return next;
    }

    void setNext(LayoutNode3 node)
    {
        next = node;
    }

    LayoutNode3 getParent()
    {
        return parent;
    }

    void setParent(LayoutNode3 node)
    {
        parent = node;
    }

    LayoutNode3 getChild()
    {
        return child;
    }

    void setChild(LayoutNode3 node)
    {
        child = node;
    }

    /**
     * Climbs from the parent, not from this node, past ancestors at level 2 or 3, and returns the
     * next node of the first ancestor at another level, or null past the root.
     */
    LayoutNode3 findSiblingAfter()
    {
        LayoutNode3 node = getParent();
        while ((node != null) && ((node.getLevel() == 2) || (node.getLevel() == 3)))
        {
            node = node.getParent();
        }

        return (node == null) ? null : node.getNext();
    }

    /**
     * Descends from this node through children at level 1 or 2, then returns the next node after
     * the stopping node's child, or null if either is missing.
     */
    LayoutNode3 findPreviousSibling()
    {
        LayoutNode3 node = this;
        while ((node != null) && ((node.getLevel() == 2) || (node.getLevel() == 1)))
        {
            node = node.getChild();
        }

        return ((node == null) || (node.getChild() == null)) ? null : node.getChild().getNext();
    }

    boolean isPartialOverlap()
    {
        return overlapKind == 2;
    }

    boolean isFirstContact()
    {
        return overlapKind == 3;
    }

    boolean isSecondContact()
    {
        return overlapKind == 4;
    }

    boolean hasOverlap()
    {
        return (overlapKind == 1) || (overlapKind == 2);
    }

    /**
     * Each merge sets two bits, so after an overlap this yields 2, 3 or 4.
     */
    int countOverlapFlags()
    {
        if (!hasOverlap())
        {
            return 0;
        }

        int total = 0;
        if (hasFirstEdge())
        {
            total++;
        }
        if (hasSecondEdge())
        {
            total++;
        }
        if (hasThirdEdge())
        {
            total++;
        }
        if (hasFourthEdge())
        {
            total++;
        }

        return total;
    }

    boolean hasFirstEdge()
    {
        return (flags & 1) != 0;
    }

    boolean hasSecondEdge()
    {
        return (flags & 2) != 0;
    }

    boolean hasThirdEdge()
    {
        return (flags & 4) != 0;
    }

    boolean hasFourthEdge()
    {
        return (flags & 8) != 0;
    }

    void translate(float dx, float dy)
    {
        float nextX = PackedPointF.getX(position) + dx;
        float nextY = PackedPointF.getY(position) + dy;
        position = PackedPointF.pack(nextX, nextY);
    }

    LayoutNode3 insertAfter(float x)
    {
        LayoutNode3 node = getNext();
        // Both comparisons are strict, so an x equal to a neighbour's x, or NaN, is rejected; for
        // example, between x 10 and 20, 15 is inserted and 10 returns null. isLast is checked
        // before node is read, because node is null at the end.
        boolean insideBounds = (PackedPointF.getX(getPosition()) < x) &&
            (isLast() || (x < PackedPointF.getX(node.getPosition())));

        if (!insideBounds)
        {
            return null;
        }

        LayoutNode3 created = new LayoutNode3();
        // The new node takes this node's y and starts at level 0, with no parent, child or edges.
        created.setPosition(PackedPointF.pack(x, PackedPointF.getY(getPosition())));
        setNext(created);
        created.setPrevious(this);

        if (node != null)
        {
            created.setNext(node);
            node.setPrevious(created);
        }

        return created;
    }

    LayoutNode3 insertBefore(float x)
    {
        // A non-first node delegates to its previous node, so x must lie strictly between the two.
        if (!isFirst())
        {
            return getPrevious().insertAfter(x);
        }

        if (!(x < PackedPointF.getX(getPosition())))
        {
            return null;
        }

        LayoutNode3 created = new LayoutNode3();
        created.setPosition(PackedPointF.pack(x, PackedPointF.getY(getPosition())));
        setPrevious(created);
        created.setNext(this);

        return created;
    }

    /**
     * Returns the head of the previous chain, or this node when it is already first.
     */
    LayoutNode3 getFirst()
    {
        LayoutNode3 current = this;
        LayoutNode3 previous;
        do
        {
            previous = current;
            current = current.getPrevious();
        }
        while (current != null);

        return previous;
    }

    int getLevel()
    {
        return level;
    }

    void setLevel(int level)
    {
        this.level = level;
    }
}
