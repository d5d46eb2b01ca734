// Stand-in for the table auto-fit engine (it measures the cell contents and computes the column
// widths and the table grid), which this tree does not hold.
package com.zaldavan.style;

/**
 * No content is measured: compute leaves the table, its cell widths and its grid as they are and
 * gives no layout (null), so Block2's auto-fit settings and TableValidator keep the widths the
 * document already has.
 */
class TableLayout2 {
    TableLayout2(Block2 table) {
    }

    ColumnLayout compute() {
        return null;
    }
}
