package com.zaldavan.style;

import imaging.Rect;
import java.util.ArrayList;

/**
 * The floating items placed in a grid node, which the frames laid out later have to keep clear of.
 */
class BorderStyle {
    private final GridNode owner;
    /**
     * The list itself is handed out by getBorders, and callers add items to it directly.
     */
    private final ArrayList<LayoutElement2> borders = new ArrayList<LayoutElement2>();

    BorderStyle(GridNode owner) {
        this.owner = owner;
    }

    GridNode getOwner() {
        return this.owner;
    }

    ArrayList<LayoutElement2> getBorders() {
        return this.borders;
    }

    /** True while an item that still takes part in the layout (one not deleted) is placed here. */
    boolean isActive() {
        for (LayoutElement2 item : this.borders) {
            if (!item.isDeleted()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the bounds down below every item that they overlap until they overlap none; deleted
     * items, items without bounds yet and the item being placed are skipped.
     */
    Rect fit(Rect bounds, LayoutElement2 placed) throws Exception {
        Rect result = bounds;
        boolean moved;
        // The whole pass repeats after any move, because moving below one item can make the bounds
        // overlap an item already checked.
        do {
            moved = false;
            for (LayoutElement2 item : this.borders) {
                if (item == placed || item.isDeleted() || !item.hasBounds()) {
                    continue;
                }
                Rect r = item.getBounds();
                // Strict comparisons: edges that only touch do not count as overlap.
                if (r.getLeft() < result.getRight() && r.getRight() > result.getLeft()
                        && r.getTop() < result.getBottom() && r.getBottom() > result.getTop()) {
                    // Only the top changes; x, width and height are kept.
                    result = new Rect(result.getX(), r.getBottom(), result.getWidth(), result.getHeight());
                    moved = true;
                }
            }
        } while (moved);
        return result;
    }
}
