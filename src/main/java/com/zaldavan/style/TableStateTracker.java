/*
 * Turns nesting levels and cell or row ends into TableBuilder calls in the right order, for tables
 * that may be nested. depth counts the open tables, and the stack holds one state for each of
 * them. processDepth opens or closes tables as the level changes, and processCell ends the current
 * cell or row. An unexpected end is reported through reportIssue and skipped, while a state that
 * cannot be repaired throws IllegalStateException.
 */
package com.zaldavan.style;

import imaging.ContourEndPoints;

class TableStateTracker {
    private TableBuilder output;
    private int depth;
    // One state per open table: 1 = in table, 2 = in row, 3 = in cell.
    private ContourEndPoints stack;

    TableStateTracker(TableBuilder output) {
        this.stack = new ContourEndPoints();
        this.output = output;
    }


    int getCurrentState() {
        if (this.stack.size() > 0) {
            return this.stack.get(this.stack.size() - 1);
        }
        return 0;
    }


    void setCurrentState(int state) {
        this.stack.set(this.stack.size() - 1, state);
    }


    /**
     * A deeper level may open several tables at once, but a shallower one closes only one table
     * per call, because closeTables lowers depth by one.
     */
    void processDepth(TableLevelInfo tableState) throws Exception {
        if (tableState.level > this.depth) {

            openTables(tableState);
        } else if (tableState.level < this.depth) {

            closeTables(tableState);
        } else if (tableState.level > 0 && !tableState.isRowEnd()) {


            closeCurrent();
        }
    }


    void processCell(TableLevelInfo ts, TableStyle style, char endTag) throws Exception {
        if (ts.isRowEnd()) {
            addRow(style);
        } else if (endTag == '\007' || ts.cellEnd) {

            endCell();
        }
    }


    /**
     * Each new table ends in state 3 with a row and a cell started, so a deeper table opens inside
     * a cell. For example, depth 0 and level 2 give startTable, startRow, startCell twice.
     */
    private void openTables(TableLevelInfo ts) throws Exception {
        if (this.depth > 0) {
            closeCurrent();
        }
        for (; this.depth < ts.level; this.depth++) {
            this.output.startTable();
            pushState(1);
            closeCurrent();
        }
    }


    /**
     * In state 2 or 3 the end is ignored and ts.level is reset to depth, so the caller sees no
     * change of level.
     */
    private void closeTables(TableLevelInfo ts) throws Exception {
        if (getCurrentState() == 3) {
            reportError("Unexpected end of table, ignored.");

            ts.level = this.depth;

            return;
        }
        if (getCurrentState() == 2) {
            reportError("Unexpected end of table, ignored.");

            closeCurrent();
            ts.level = this.depth;
            return;
        }
        if (ts.level + 1 != this.depth) {
            reportError("Table end is at an incorrect nesting level.");
        }
        if (getCurrentState() != 1) {
            throw new IllegalStateException("Table seem to be badly formed.");
        }
        this.output.endTable();
        popState();
        this.depth--;
    }


    /**
     * Any open cell is ended first, and a row end while only the table is open is reported and
     * dropped.
     */
    private void addRow(TableStyle rowStyle) throws Exception {
        if (getCurrentState() == 3)
            endCell();
        if (getCurrentState() == 1) {

            reportError("Unexpected end of row, ignored.");
            return;
        }
        this.output.endRow(rowStyle);

        setCurrentState(1);
    }


    private void endCell() throws Exception {
        if (getCurrentState() == 0) {
            return;
        }
        if (getCurrentState() == 3) {

            this.output.endCell();
            setCurrentState(2);
        } else {
            throw new IllegalStateException("Unexpected table state at the end of the cell.");
        }
    }


    /**
     * Moves the state forward to 3: from 1 it starts a row and then a cell, and from 2 only a
     * cell. States 0 and 3 are left alone.
     */
    private void closeCurrent() throws Exception {
        if (getCurrentState() == 1) {
            this.output.startRow();
            setCurrentState(2);
        }
        if (getCurrentState() == 2) {
            this.output.startCell();
            setCurrentState(3);
        }
    }


    private void pushState(int state) {
        this.stack.add(state);
    }


    private void popState() {
        this.stack.removeAt(this.stack.size() - 1);
    }


    private void reportError(String message) throws Exception {
        this.output.reportIssue(WarningType.UNEXPECTED_CONTENT, message);
    }
}
