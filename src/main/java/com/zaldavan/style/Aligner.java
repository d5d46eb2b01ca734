package com.zaldavan.style;

/**
 * Stand-in for the auto-fit driver (see TableLayout2), which this code base does not have: it would
 * place the cell of an auto-fitted table (GridNode.isAutoSized) at the x of the columns that
 * TableLayoutEngine fitted to their content.
 * Here the columns keep their grid widths, so the cell keeps the x that its grid columns give it.
 */
class Aligner {
    /**
     * This class holds only a static helper and is never instantiated.
     */
    private Aligner() {
    }

    static int alignOffset(GridNode cell) throws Exception {
        // The cell's own x is returned unchanged; no offset is added.
        return cell.getX();
    }
}
