/*
 * Holds a table's rows as StyleList entries of CellBuffer cells and expands vertical merges.
 * spanCells marks every cell whose row repeat exceeds 1 with span marker 1. It then puts a
 * continuation cell with marker 2 in the same column of each row below, padding or shifting those
 * rows, and records the widest row it touches as the column count.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;

class FillFormat extends ArrayList
{
    private int columnCount;

    public StyleList getRow(final int index) {
        return (StyleList)super.get(index);
    }

    private void insertCell(final int row, final int column, final CellBuffer cell) {
        final StyleList sourceRow = this.getRow(row);
        ListUtils.addAndGetIndex((ArrayList) sourceRow, (Object) null);
        int dest = sourceRow.size() - 1;
        // The row grows by one, then cells from the end back to column shift one slot right, and
        // the new cell goes in at column. Cells with span marker 2 are passed over as sources. The
        // row [A, B, C] with column 1 becomes [A, cell, B, C].
        for (int src = dest - 1; src >= column; src = dest - 1) {
            while (sourceRow.itemAt(src).getSpanRows() == 2) {
                --src;
            }
            sourceRow.setItem(dest, sourceRow.itemAt(src));
            dest = src;
        }
        sourceRow.setItem(column, cell);
    }

    private void appendCells(final int row, final int count) {
        for (int i = 0; i < count; ++i) {
            ListUtils.addAndGetIndex(this.getRow(row), new CellBuffer());
        }
    }

    void spanCells() {
        for (int i = 0; i < this.size(); ++i) {
            final StyleList sourceRow = this.getRow(i);
            for (int j = 0; j < sourceRow.size(); ++j) {
                final CellBuffer cell = sourceRow.itemAt(j);
                // The span is clamped to the rows left: a cell in row 2 of 4 that asks for 5 rows
                // covers only rows 2 and 3.
                final int spans = Math.min(cell.getRepeatRows(), this.size() - i);
                if (spans > 1) {
                    cell.setSpanRows(1);
                    for (int k = 1; k < spans; ++k) {
                        final int targetRow = i + k;
                        // A row too short to have index j is padded with new cells until its last
                        // cell sits at j; a one-cell row with j = 2 gets two cells. Otherwise a
                        // new cell is inserted at j, shifting the rest right.
                        if (j + 1 > this.getRow(targetRow).size()) {
                            this.appendCells(targetRow, j - this.getRow(targetRow).size() + 1);
                        }
                        else {
                            this.insertCell(targetRow, j, new CellBuffer());
                        }
                        this.columnCount = Math.max(this.columnCount, this.getRow(targetRow).size());
                        final CellBuffer targetCell = this.getRow(targetRow).itemAt(j);
                        targetCell.setSpanRows(2);
                        targetCell.setSpanColumns(cell.getSpanColumns());
                    }
                }
            }
        }
    }

    int getColumnCount() {
        return this.columnCount;
    }

    void setColumnCount(final int columnCount) {
        this.columnCount = columnCount;
    }

    @Override
    public Object get(final int index) {
        return this.getRow(index);
    }
}
