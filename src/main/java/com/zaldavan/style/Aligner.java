package com.zaldavan.style;

/**
 * Stand-in for the table auto-fit engine, which this code base does not have: it would place the
 * cell of an auto-fitted table (GridNode.isAutoSized) after fitting its columns to their content.
 * Here the columns keep their grid widths, so the cell keeps the x that its grid columns give it.
 */
class Aligner {
    private Aligner() {
    }

    static int alignOffset(GridNode cell) throws Exception {
        return cell.getX();
    }
}
