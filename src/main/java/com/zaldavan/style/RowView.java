package com.zaldavan.style;

/**
 * A table's row frame (FrameNode3) as the cell clipping checks read it.
 */
class RowView {
    private final FrameNode3 row;

    RowView(FrameNode3 row) {
        this.row = row;
    }

    /** The row's first cell. */
    FloatingLayout getStart() {
        return row.getStartNode();
    }

    /** True while the row holds no cell. */
    boolean isEmptyFrame() {
        // An empty row frame has no first cell for getStart to give.
        return row.isEmptyList();
    }
}
