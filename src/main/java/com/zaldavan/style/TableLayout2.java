// Stand-in for the driver that would lay the table out (a TableBlock), feed it to the auto-fit engine
// (TableLayoutEngine, which measures the cells and computes the column widths and the grid) and
// write the widths back; this tree does not hold it.
package com.zaldavan.style;

/**
 * No content is measured: compute leaves the table, its cell widths and its grid as they are and
 * gives no layout (null), so Block2's auto-fit settings and TableValidator keep the widths the
 * document already has.
 */
class TableLayout2 {
    TableLayout2(Block2 table) {
    }

    /**
     * Returns null on every call. A caller must treat null as no layout and keep the existing
     * widths.
     */
    ColumnLayout compute() {
        return null;
    }
}
