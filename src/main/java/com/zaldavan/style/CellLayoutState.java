package com.zaldavan.style;

/**
 * The table-cell layout a paragraph is shown in: the cell properties (Settings) of the cell (7) it
 * stands in or, outside a cell, a store of the paragraph's own. The ODT writer and reader turn
 * its text direction (3050, 3 = bottom to top) and vertical alignment (3060) into fo:text-align.
 */
class CellLayoutState {
    private final Settings settings;

    CellLayoutState(Settings settings) {
        this.settings = settings;
    }

    Settings getSettings() {
        return settings;
    }

    /** The text direction and vertical alignment, read as the paragraph's alignment anchors. */
    CellLayoutState getMargins() {
        return this;
    }

    /** The text direction (3050). */
    int getLeftMargin() {
        return settings.getLimit();
    }

    /** The vertical alignment (3060: 0 top, 1 center, 2 bottom). */
    int getRightMargin() {
        return settings.getPhase();
    }
}
