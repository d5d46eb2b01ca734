/*
 * Wraps a CellBorders3 source, handing out its four edge formats and whether it has any border. It
 * also carries two values set from outside: bounds, which start as Bounds.EMPTY until setBounds
 * stores real ones, and a flag that stays false until setOnTop sets it.
 */
package com.zaldavan.style;

import imaging.Bounds;

class AnnotationInfo {
    private CellBorders3 source;
    private Bounds cachedBounds;
    private boolean dirty;

    AnnotationInfo(CellBorders3 source) {
        this.cachedBounds = Bounds.EMPTY;
        this.source = source;
    }

    LineFormat2 getStartList() throws Exception {
        return this.source.getLeft();
    }

    LineFormat2 getEndList() throws Exception {
        return this.source.getRight();
    }

    LineFormat2 getTopList() throws Exception {
        return this.source.getTop();
    }

    LineFormat2 getBottomList() throws Exception {
        return this.source.getBottom();
    }

    Bounds getBounds() {
        return this.cachedBounds;
    }

    void setBounds(Bounds bounds) {
        this.cachedBounds = bounds;
    }

    /** Whether the page borders are drawn in front of the page content (after it) rather than behind. */
    boolean isOnTop() {
        // Backed by the dirty field, which is false on construction.
        return this.dirty;
    }

    void setOnTop(boolean dirty) {
        this.dirty = dirty;
    }

    boolean hasOverflow() throws Exception {
        return this.source.hasAnyBorder();
    }
}
