package com.zaldavan.style;

import java.util.ArrayList;

/**
 * An imported HTML table before it is laid out: its body rows, its captions, its columns, whether
 * its borders collapse, and the borders of the rows laid out from it.
 */
class TableLayout {
    private ArrayList<ElementList3> rows = new ArrayList<ElementList3>();
    private ArrayList<TableRowEntry> captions = new ArrayList<TableRowEntry>();
    private ArrayList<TableColumn> columns = new ArrayList<TableColumn>();
    private ArrayList<CellBorders3> borders = new ArrayList<CellBorders3>();
    private boolean collapsed;

    /**
     * Reads the rows of the table element, open on the layout, with their computed declarations:
     * a row stands in its thead, tbody or tfoot, or in the table itself.
     */
    TableLayout(HtmlElement table, LayoutContext layout) {
        // Rows are taken in document order across groups. A tfoot written before a tbody keeps its
        // rows first.
        collectRows(table, new RowGroup(table, layout.getAppliers()), layout);
        // A rowspan of n starts a vertical merge (1) that a cell put in at its column in each of the
        // next n - 1 rows continues (2); the cells a colspan adds take the span of their start.
        for (int row = 0; row < this.rows.size(); row++) {
            for (int column = 0; column < this.rows.get(row).size(); column++) {
                TableCell cell = this.rows.get(row).getElement(column);
                HtmlElement element = cell.getHorizontalMergeStart() != null ? cell.getHorizontalMergeStart().getElement() : cell.getElement();
                // No rowspan attribute means 1. A cell without an element, such as a continuation
                // cell added below, also counts as 1.
                int span = element == null ? 1 : imaging.NumberFormat2.parseLegacyInt(element.getAttributeOrDefault("rowspan", "1"));
                // A span of 1 or less keeps the cell's existing merge, so continuation cells keep
                // their 2 when their row is reached.
                cell.setVerticalMerge(span > 1 ? 1 : cell.getVerticalMerge());
                // Capped at the last row. Rowspan 3 in the second-to-last row adds only one
                // continuation cell.
                for (int below = row + 1; below < Math.min(row + span, this.rows.size()); below++) {
                    TableCell merged = new TableCell();
                    merged.setVerticalMerge(2);
                    merged.setVerticalMergeStart(cell);
                    // Inserted at the same column, or appended when the row below is shorter.
                    this.rows.get(below).insert(Math.min(column, this.rows.get(below).size()), merged);
                }
            }
        }
        // A row still without cells is left out: the builder starts a row with its first cell.
        this.rows.removeIf(row -> row.size() == 0);
    }

    private void collectRows(HtmlElement parent, RowGroup group, LayoutContext layout) {
        // Each child is pushed and popped around its handling so that computed declarations see
        // its ancestors. Children other than tr and the three row groups add no rows.
        for (Attributes child : parent.getChildElements()) {
            HtmlElement element = (HtmlElement) child;
            layout.pushElement(element);
            if ("tr".equals(element.getName())) {
                this.rows.add(new ElementList3(element, group, layout.getAppliers()));
            } else if ("thead".equals(element.getName()) || "tbody".equals(element.getName()) || "tfoot".equals(element.getName())) {
                collectRows(element, new RowGroup(element, layout.getAppliers()), layout);
            }
            layout.popElement();
        }
    }

    boolean isCollapsed() {
        return this.collapsed;
    }

    int getRowCount() {
        return this.rows.size();
    }

    ElementList3 getRow(int index) {
        return this.rows.get(index);
    }

    /** The most cells that any body row holds. */
    int getMaxColumnCount() {
        int count = 0;
        for (ElementList3 row : this.rows) {
            count = Math.max(count, row.size());
        }
        return count;
    }

    int getCaptionCount() {
        return this.captions.size();
    }

    TableRowEntry getCaption(int index) {
        return this.captions.get(index);
    }

    int getColumnCount() {
        return this.columns.size();
    }

    TableColumn getColumn(int index) {
        return this.columns.get(index);
    }

    /** The borders of the body rows laid out from this table, in row order. */
    ArrayList<CellBorders3> getBorders() {
        // Returns the list itself, so changes made by the caller show up here.
        return this.borders;
    }
}
