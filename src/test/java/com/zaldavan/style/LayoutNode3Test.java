package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import imaging.ArgbColor;
import imaging.PackedPointF;
import org.junit.jupiter.api.Test;

/** A corner of the table border grid: how the borders that meet there join, and how a row of corners grows. */
class LayoutNode3Test {

    private static LineFormat2 border(int type) {
        return new LineFormat2(type, 12, ArgbColor.BLACK); // 1.5 pt
    }

    /** A corner with a left, top, right and bottom border (null: none). */
    private static LayoutNode3 corner(int left, int top, int right, int bottom) throws Exception {
        LayoutNode3 node = new LayoutNode3();
        LayoutNode3 before = new LayoutNode3();
        LayoutNode3 after = new LayoutNode3();
        LayoutNode3 above = new LayoutNode3();
        LayoutNode3 below = new LayoutNode3();
        node.setPrevious(before);
        node.setNext(after);
        after.setPrevious(node);
        node.setParent(above);
        node.setChild(below);
        below.setParent(node);
        node.setStartEdge(left == 0 ? LineFormat2.DEFAULT : border(left));
        node.setEndEdge(top == 0 ? LineFormat2.DEFAULT : border(top));
        after.setStartEdge(right == 0 ? LineFormat2.DEFAULT : border(right));
        below.setEndEdge(bottom == 0 ? LineFormat2.DEFAULT : border(bottom));
        node.computeOverlap();
        return node;
    }

    @Test
    void multiLineBordersJoinWithTheirNeighboursAtACorner() throws Exception {
        // Double (3) on all four sides: every pair of neighbouring sides joins.
        LayoutNode3 cross = corner(3, 3, 3, 3);
        assertTrue(cross.hasOverlap());
        assertFalse(cross.isPartialOverlap());
        assertEquals(4, cross.countOverlapFlags());
        // Double left and top only: the one joined pair marks those two sides.
        LayoutNode3 topLeft = corner(3, 3, 0, 0);
        assertTrue(topLeft.hasFirstEdge() && topLeft.hasThirdEdge());
        assertFalse(topLeft.hasSecondEdge() || topLeft.hasFourthEdge());
        assertEquals(2, topLeft.countOverlapFlags());
        // Thin-thick (11) meeting thick-thin (12): mirror images join, the lines swap sides.
        LayoutNode3 mirrored = corner(11, 12, 0, 0);
        assertTrue(mirrored.isPartialOverlap());
        assertEquals(2, mirrored.countOverlapFlags());
        // Single lines (one stroke) and different types never join.
        assertFalse(corner(1, 1, 1, 1).hasOverlap());
        assertFalse(corner(3, 10, 0, 0).hasOverlap());
    }

    @Test
    void aBorderRunningStraightThroughIsAContact() throws Exception {
        LayoutNode3 horizontal = corner(1, 3, 1, 0);
        assertTrue(horizontal.isFirstContact());
        assertEquals(0, horizontal.countOverlapFlags());
        LayoutNode3 vertical = corner(0, 1, 0, 1);
        assertTrue(vertical.isSecondContact());
        LayoutNode3 open = corner(0, 0, 0, 0);
        assertFalse(open.isFirstContact() || open.isSecondContact() || open.hasOverlap());
    }

    @Test
    void cornersAreInsertedOnlyStrictlyBetweenTheirNeighbours() {
        LayoutNode3 first = new LayoutNode3();
        first.setPosition(PackedPointF.pack(10, 5));
        LayoutNode3 third = first.insertAfter(30);
        assertEquals(30, PackedPointF.getX(third.getPosition()));
        assertEquals(5, PackedPointF.getY(third.getPosition()));

        LayoutNode3 second = first.insertAfter(20);
        assertSame(second, first.getNext());
        assertSame(third, second.getNext());
        assertSame(second, third.getPrevious());
        assertNull(first.insertAfter(30));
        assertNull(first.insertAfter(10));
        assertNull(first.insertAfter(35));
        // Before a later corner: between it and the one before it.
        assertNull(third.insertBefore(15));
        assertSame(third, third.insertBefore(25).getNext());
        // Before the first corner: a new head of the row, left of it only.
        assertNull(first.insertBefore(10));
        LayoutNode3 head = first.insertBefore(0);
        assertSame(first, head.getNext());
        assertSame(head, third.getFirst());
    }
}
