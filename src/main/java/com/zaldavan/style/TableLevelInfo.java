package com.zaldavan.style;

/**
 * Table position of one paragraph as the binary reader sees it: its nesting level and whether it
 * closes a cell or a row. TableStateTracker lowers the level when it ignores a malformed close.
 */
class TableLevelInfo {
    /**
     * level and cellEnd stay writable for TableStateTracker's corrections. rowEnd is fixed when
     * the object is made.
     */
    int level;
    boolean cellEnd;
    private final boolean rowEnd;

    TableLevelInfo(int level, boolean cellEnd, boolean rowEnd) {
        this.level = level;
        this.cellEnd = cellEnd;
        this.rowEnd = rowEnd;
    }

    boolean isRowEnd() {
        return this.rowEnd;
    }
}
