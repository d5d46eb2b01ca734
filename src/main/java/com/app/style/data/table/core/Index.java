/*
 * Base for column indexes over a DataTable. It holds the table, the indexed columns and their
 * positions in the table, and its lookups return defaults: no key, empty rows and values, not
 * unique. Subclasses such as HashIndex override these, and refresh is the one method they must
 * supply.
 */
package com.app.style.data.table.core;

import java.util.Collections;
import java.util.List;
import java.util.Map;

abstract class Index {
    private final DataTable table;
    private final Column[] columns;
    private final int[] columnIndices;

    Index(DataTable table, Column[] columns) {
        this.table = table;
        this.columns = columns;
        // Positions are resolved once, in the same order as the columns array, and are shared
        // through getColumnIndices.
        columnIndices = new int[this.getColumns().length];
        for (int i = 0; i < this.getColumns().length; i++) {
            columnIndices[i] = this.getTable().getColumns().indexOf(this.getColumns()[i]);
        }
    }

    public DataTable getTable() {
        return table;
    }

    public Column[] getColumns() {
        return columns;
    }

    public boolean isUnique() {
        return false;
    }

    public int[] getSortOrder() {
        return null;
    }

    public abstract void refresh();

    public Map<String, Object> getRowValues(Row r) {
        return Collections.emptyMap();
    }

    public int[] getColumnIndices() {
        return columnIndices;
    }

    public boolean containsKey(int hash) {
        return false;
    }

    public int firstRow(int hash) {
        return 0;
    }

    public List<Integer> rowsFor(int hash) {
        return Collections.emptyList();
    }
}
