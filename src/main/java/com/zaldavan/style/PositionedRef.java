/*
 * Pairs a StyledNode with an offset and stores the node's depth, computed once by
 * LayoutCalculator2.depthOf at construction; no setters follow.
 */
package com.zaldavan.style;

final class PositionedRef {
    private StyledNode part;
    private int partId;
    private int offset;

    /**
     * Leaves the part null and both the part id and the offset at 0.
     */
    public PositionedRef() {
    }

    PositionedRef(StyledNode part, int offset) {
        this.part = part;
        this.partId = LayoutCalculator2.depthOf(part);
        this.offset = offset;
    }

    StyledNode getPart() {
        return part;
    }

    int getPartId() {
        return partId;
    }

    int getOffset() {
        return offset;
    }
}
