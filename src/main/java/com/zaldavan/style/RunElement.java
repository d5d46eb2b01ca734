package com.zaldavan.style;

import imaging.Units;

/**
 * One part of a {@link PatternElement}'s run. Its drawing is placed relative to the absolute point
 * of the pattern's box, which every run of the box shares.
 */
class RunElement extends ImageElement2 {
    private long origin;

    RunElement(DocumentPart part, long origin) {
        super(part);
        this.origin = origin;
    }

    /** The box's absolute point, in points. */
    @Override
    long getValue() throws Exception {
        // The origin is kept unconverted and turned into points on every read.
        return Units.toPointF(this.origin);
    }

    @Override
    void accept(RenderHandler handler) throws Exception {
        // Visit then leave with nothing between: unlike a frame, a run has no children to walk.
        handler.visit(this);
        handler.leave(this);
    }
}
