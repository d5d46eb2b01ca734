package com.zaldavan.style;

/**
 * Measures how far the content of a column or of a line reaches down, for the column balancing of
 * LineBalancer.
 */
class BoundsCalculator {
    private BoundsCalculator() {
    }

    /**
     * Where the column's content ends: the bottom of its last part (parts lie relative to the
     * column); with notes, the height of the column's footnote area is added.
     */
    static int countRowWidth(FrameItem column, boolean withNotes) throws Exception {
        int extent = column.computeContentHeight();
        // The row may be null or empty; either way no footnote height is added.
        ShapeRowLayout notes = column.getAnchorRow();
        if (withNotes && notes != null && !notes.isEmpty()) {
            extent += notes.getHeight();
        }
        return extent;
    }

    /**
     * The height a line takes in the flow; with wrap, the height that text wrapping around it sees.
     */
    static int countExtent(ViewNode line, boolean wrap) throws Exception {
        // Wrap height and flow height can differ, so the caller chooses which one with wrap.
        return wrap ? line.getWrapHeight() : line.getNextHeight();
    }
}
