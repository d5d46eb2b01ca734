package com.zaldavan.style;

/**
 * The table-cell layout a paragraph is shown in: the cell properties (Settings) of the cell (7) it
 * stands in or, outside a cell, a store of the paragraph's own. The ODT writer and reader turn
 * its text direction (3050, 3 = bottom to top) and vertical alignment (3060) into fo:text-align.
 */
class CellLayoutState {
    /**
     * Held as given, not copied, so later changes to the settings show through here.
     */
    private final Settings settings;

    CellLayoutState(Settings settings) {
        this.settings = settings;
    }

    Settings getSettings() {
        return settings;
    }
}
