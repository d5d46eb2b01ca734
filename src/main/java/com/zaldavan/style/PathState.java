/*
 * Captures, at construction, the flags that painting needs from a parent Block and a LineEnds
 * geometry.
 */
package com.zaldavan.style;

import imaging.LineEnds;

class PathState {
    private LineEnds geometry;
    private boolean outlined;
    private boolean filled;
    private boolean empty;
    private boolean stroked;

    PathState(LineEnds geometry, Block parent) {
        // A null parent leaves outlined, filled and empty all false.
        if (parent != null) {
            this.outlined = parent.isStroked();
            this.filled = parent.isFilled();
            // Empty means the parent is stroked and its mode is 0.
            this.empty = parent.isStroked() && parent.getMode() == 0;
        }
        this.geometry = geometry;
        // Stroked is set when either line end has a non-zero type; the geometry is dereferenced
        // here, so it must not be null.
        this.stroked = this.geometry.getStart().getType() != 0 || this.geometry.getEnd().getType() != 0;
    }

    LineEnds getGeometry() {
        return this.geometry;
    }

    boolean isOutlined() {
        return this.outlined;
    }

    boolean isFilled() {
        return this.filled;
    }

    boolean isEmpty() {
        return this.empty;
    }

    boolean isStroked() {
        return this.stroked;
    }
}
