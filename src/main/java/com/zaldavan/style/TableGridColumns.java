package com.zaldavan.style;

/**
 * The layout handler a table keeps for its column grid (table property 5106). Its mode tells how
 * the grid is kept; a table whose handler is in mode 3 keeps its grid as it is, and
 * TableGrid.applyGridRevisions leaves it untouched.
 */
class TableGridColumns {
    /**
     * Fixed once the handler is made. Mode 3 keeps the grid as it is.
     */
    private final int mode;

    TableGridColumns(int mode) {
        this.mode = mode;
    }

    int getMode() {
        return mode;
    }
}
