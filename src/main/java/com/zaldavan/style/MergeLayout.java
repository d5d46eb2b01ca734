package com.zaldavan.style;

import java.util.ArrayList;

/**
 * A table laid on its column grid (see ColumnGrid) for writers that go row by row and cell by
 * cell: each cell knows the grid columns it covers and, with vertical merges, the rows that it
 * covers. Pad cells stand for the widths before and after a row's cells. resetRow/advanceRow and
 * startColumns/advanceColumn move the cursor; currentRow and currentCell are null past the end.
 */
class MergeLayout {
    private final Block2 table;
    private final int[] widths;
    private final ArrayList<RowEntry> rows = new ArrayList<RowEntry>();
    private int rowIndex;
    private int cellIndex;

    /**
     * @param merge Count the rows that a vertical merge start (state 1) covers.
     * @param revised Read the revised cell widths.
     * @param pads Add pad cells for the widths before and after each row's cells.
     */
    MergeLayout(Block2 table, boolean merge, boolean revised, boolean pads) throws Exception {
        this.table = table;
        ColumnGrid grid = new ColumnGrid(table, revised);
        this.widths = grid.getWidths();
        for (FieldNode3 row : table.getRows()) {
            RowEntry entry = new RowEntry(row);
            grid.startRow(row);
            // This is the grid column where the row's first cell starts. Any columns before it are
            // covered only by a leading pad.
            int column = grid.getFirstIndex();
            // A first index of 2 gives a pad at column 0 with span 2.
            if (pads && column > 0)
                entry.cells.add(new CellEntry(null, 0, column));
            for (StyledNode cell : row.getCells()) {
                // Each span moves column on, so a cell at column 1 with span 2 is followed by one
                // at column 3.
                int span = grid.nextSpan();
                entry.cells.add(new CellEntry(cell, column, span));
                column += span;
            }
            // The trailing pad fills up to the grid width: with 5 grid columns and cells ending at
            // column 3, it spans 2.
            if (pads && column < widths.length)
                entry.cells.add(new CellEntry(null, column, widths.length - column));
            rows.add(entry);
        }
        // Row spans are counted while the merged-away cells are still present, because those
        // continuation cells are what is counted.
        if (merge)
            countRowSpans();
        // The walkers skip a merged-away cell without moving the cursor, so it gets no entry.
        for (RowEntry entry : rows)
            entry.cells.removeIf(c -> c.cell != null && c.cell.getBorderHelper().isHidden());
    }

    private void countRowSpans() {
        for (int r = 0; r < rows.size(); r++) {
            for (CellEntry start : rows.get(r).cells) {
                // Only a merge start (state 1) gets a span. Every other cell and every pad keeps a
                // row span of 1.
                if (start.cell == null || start.cell.getProperties().getState() != 1)
                    continue;
                int below = r + 1;
                while (below < rows.size()) {
                    // The continuation has to start at the same grid column. A missing cell, a pad
                    // or any other state ends the run.
                    CellEntry next = rows.get(below).cellAt(start.column);
                    if (next == null || next.cell == null || next.cell.getProperties().getState() != 2)
                        break;
                    below++;
                }
                // A start in row 2 with continuations in rows 3 and 4 gets a row span of 3.
                start.rowSpan = below - r;
            }
        }
    }

    Block2 getTable() {
        return table;
    }

    Block2 getBlock() {
        return table;
    }

    int[] getColumnWidths() {
        return widths;
    }

    int getColumnCount() {
        return widths.length;
    }

    int columnWidth(int column) {
        return widths[column];
    }

    int getTotalWidth() {
        int total = 0;
        for (int width : widths)
            total += width;
        return total;
    }

    void resetRow() {
        rowIndex = 0;
        cellIndex = 0;
    }

    void advanceRow() {
        rowIndex++;
        cellIndex = 0;
    }

    RowEntry currentRow() {
        // Past the last row this returns null rather than throwing, which is how the walkers
        // detect the end.
        return rowIndex < rows.size() ? rows.get(rowIndex) : null;
    }

    void startColumns() {
        cellIndex = 0;
    }

    void advanceColumn() {
        cellIndex++;
    }

    CellEntry currentCell() {
        RowEntry row = currentRow();
        // This is also null when the current row has no more cells, so a row that kept no cells
        // gives null at once.
        return row != null && cellIndex < row.cells.size() ? row.cells.get(cellIndex) : null;
    }

    CellEntry getCurrentCell() {
        return currentCell();
    }

    /**
     * The current cell as a CellState: a pad cell is the default state, a table cell a copy of
     * its properties. The XAML table writer reads the state's row span as the column span and its
     * column span as the row span, so they are stored that way round.
     */
    CellState getCellState() throws Exception {
        CellEntry entry = currentCell();
        CellState state = entry.isPad()
            ? CellState.createDefault()
            : CellState.fromStyle(entry.cell.getProperties(), entry.cell);
        state.setRowSpan(entry.columnSpan);
        state.setColSpan(entry.rowSpan);
        return state;
    }

    static class RowEntry {
        private final FieldNode3 row;
        private final ArrayList<CellEntry> cells = new ArrayList<CellEntry>();

        RowEntry(FieldNode3 row) {
            this.row = row;
        }

        FieldNode3 getRow() {
            return row;
        }

        /** The cell that starts at the grid column, if any. */
        CellEntry cellAt(int column) {
            // This is a linear search by start column. A column that a wider cell covers without
            // starting there gives null.
            for (CellEntry cell : cells)
                if (cell.column == column)
                    return cell;
            return null;
        }
    }

    static class CellEntry {
        private final StyledNode cell;
        private final int column;
        private final int columnSpan;
        private int rowSpan = 1;

        CellEntry(StyledNode cell, int column, int columnSpan) {
            this.cell = cell;
            this.column = column;
            this.columnSpan = columnSpan;
        }

        /** The table cell; null for a pad cell. */
        StyledNode getCell() {
            return cell;
        }

        boolean isPad() {
            return cell == null;
        }

        int getColumnSpan() {
            return columnSpan;
        }

        int getRowSpan() {
            return rowSpan;
        }
    }
}
