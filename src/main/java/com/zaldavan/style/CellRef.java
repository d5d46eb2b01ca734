/*
 * Holds a table position as two indexes with a Block2 table reference, and parses letter-and-digit
 * references such as "B3" into that form. Moves, range checks and the first and last tests all
 * compare the indexes against the table's row list and the cell count of one row in it. copy gives
 * a shallow clone that shares the table.
 */
package com.zaldavan.style;

import imaging.RegexMatch;
import imaging.RegexPattern;
import imaging.MatchGroup;
import imaging.StringUtils2;
import imaging.NumberFormat2;

class CellRef implements Cloneable {
    private Block2 table;
    private int row;
    private int column;
    /**
     * Both groups are optional, so a match can carry only letters, only digits or both; parse
     * branches on which of the two groups were found.
     */
    private static RegexPattern cellPattern = new RegexPattern("([A-Z]+)?(\\d+)?", 66);

    /**
     * The first index comes from the child's own index. The second is the position of the child's
     * parent in the default style's row list.
     */
    CellRef(StyledNode child) {
        this(child.getDefaultStyle(), child.getIndex(), child.getDefaultStyle().getRows().indexOf(child.getParent()));
    }

    CellRef(Block2 t, int r, int c) {
        this.table = t;
        this.row = r;
        this.column = c;
    }

    /**
     * When both parts are found, the letters' value becomes the first index and the number minus
     * one the second; for "B3" the second index is 3 − 1 = 2. A number that tryParseInt rejects,
     * signalled by Integer.MIN_VALUE, gives null instead of a reference.
     */
    static CellRef parse(Block2 t, String ref, int defaultRow) {
        RegexMatch m = cellPattern.match(ref);
        MatchGroup colGroup = m.getGroups().getGroup(1);
        MatchGroup rowGroup = m.getGroups().getGroup(2);
        if (colGroup.isFound() && rowGroup.isFound()) {
            int rowNum = NumberFormat2.tryParseInt(rowGroup.getText());
            if (rowNum != Integer.MIN_VALUE) {
                return new CellRef(t, ColumnLetters.fromLetters(colGroup.getText()), rowNum - 1);
            }
            return null;
        } else if (colGroup.isFound()) {
            return new CellRef(t, ColumnLetters.fromLetters(colGroup.getText()), defaultRow);
        } else {
            if (NumberFormat2.tryParseInt(rowGroup.getText()) != Integer.MIN_VALUE) {
                return new CellRef(t, defaultRow, NumberFormat2.parseTrimmedInt(rowGroup.getText()) - 1);
            }
            return null;
        }
    }

    /**
     * Only the two indexes are compared; the table references are not, so positions in different
     * tables with equal indexes count as the same cell.
     */
    static boolean sameCell(CellRef a, CellRef b) {
        if (a.getRow() == b.getRow() && a.getColumn() == b.getColumn()) {
            return true;
        }
        return false;
    }

    CellRef copy() {
        return (CellRef) copyObject();
    }

    @Override
    public String toString() {
        // toString reads the indexes in the same order parse writes them: the first becomes
        // letters and the second is printed plus one.
        String colName = ColumnLetters.toLetters(this.row);
        if (null == colName) {
            colName = "!Invalid column name.";
        }
        return StringUtils2.format("{0}{1}", new Object[]{colName, Integer.valueOf(this.column + 1)});
    }

    /**
     * Nothing changes when the move would leave the range, and the result tells the caller whether
     * the step happened. A negative row index refuses any move.
     */
    boolean moveRow(int amount) {
        try {
            if (this.row < 0) {
                return false;
            }
            int newRow = this.row + amount;
            boolean valid = isInRange(this.column, newRow);
            if (valid) {
                this.row = newRow;
            }
            return valid;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Like moveRow, this leaves the position unchanged and returns false when the target lies out
     * of range or the row index is negative.
     */
    boolean moveColumn(int amount) {
        if (this.row < 0) {
            return false;
        }
        int newColumn = this.column + amount;
        boolean valid = isColumnInRange(newColumn);
        if (valid) {
            this.column = newColumn;
        }
        return valid;
    }

    StyledNode getCell() {
        return this.table.getCell(this.row, this.column);
    }

    boolean isValid() {
        return isInRange(this.column, this.row);
    }

    private boolean isColumnInRange(int c) {
        return 0 <= c && c < this.table.getRows().getCount();
    }

    /**
     * c must be below the count of the table's row list, and r below the cell count of the list
     * entry at index c.
     */
    private boolean isInRange(int c, int r) {
        return isColumnInRange(c) && 0 <= r && r < this.table.getRows().get(c).getCells().getCount();
    }

    boolean isFirstRow() {
        return this.row == 0;
    }

    boolean isFirstColumn() {
        return this.column == 0;
    }

    boolean isLastRow() {
        // Uses the same bounds as isInRange, so this is the largest index moveRow can reach.
        return this.row == this.table.getRows().get(this.column).getCells().getCount() - 1;
    }

    boolean isLastColumn() {
        return this.column == this.table.getRows().getCount() - 1;
    }

    int getRow() {
        return this.row;
    }

    void setRow(int value) {
        this.row = value;
    }

    int getColumn() {
        return this.column;
    }

    void setColumn(int value) {
        this.column = value;
    }

    protected Object copyObject() {
        try {
            // CellRef implements Cloneable, so clone does not throw here; the catch exists only
            // because the exception is checked.
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
