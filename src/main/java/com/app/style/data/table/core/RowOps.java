/*
 * Adds, inserts, deletes, updates and finds rows of a DataTable. Each row's row state is kept
 * equal to its position in the row list: it is set on insert and renumbered after an insert-at or
 * a delete. Key lookups ask the table's change tracker for an index over the primary key columns,
 * then take the first row position stored under the hash of the key values. Before a delete, the
 * rules of relations and foreign keys are applied to child tables.
 */
package com.app.style.data.table.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RowOps {
    public static void insertRow(DataTable t, ArrayList<Row> rows, Row r) throws ConstraintViolationException, ConstraintException2 {
        // Validation runs only while the table is enabled; if it throws, the row is never added.
        if (t.isEnabled()) {
            t.getConstraints().validateRow(r);
        }
        // The appended row's state is its new position; for example, in a list of four rows it
        // gets 4.
        r.setRowState(rows.size());
        rows.add(r);
    }

    public static void insertRowAt(DataTable t, ArrayList<Row> rows, Row r, int pos) throws ConstraintViolationException, ConstraintException2 {
        if (t.isEnabled()) {
            t.getConstraints().validateRow(r);
        }
        // Out-of-range positions are clamped into [0, size]; for example, pos 7 in a list of three
        // becomes 3, and -2 becomes 0.
        if (pos > rows.size()) pos = rows.size();
        if (pos < 0) pos = 0;
        r.setRowState(pos);
        rows.add(pos, r);
        // Rows after the insertion point each move up by one. Inserting at 1 into three rows turns
        // old positions 1 and 2 into 2 and 3.
        renumberRows(pos + 1, rows);
    }

    public static void deleteRow(DataTable t, ArrayList<Row> rows, int pos) {
        // A position outside the list leaves the table unchanged.
        if (!(pos < 0 || pos >= rows.size())) {
            Row r = t.getRows().get(pos);
            // Relations are always cascaded from the deleted row, while foreign keys use their own
            // delete rule; only relations whose parent is this table are followed, a table's own
            // relations are skipped.
            for (DataRelation relation : t.getDataSet().getRelations()) {
                if (t.getName().equals(relation.getChildTable().getName()) || !t.getName().equals(relation.getParentTable().getName())) continue;
                applyRule(relation.getParentColumns(), relation.getChildTable(), relation.getChildColumns(), r, ConstraintRule.CASCADE);
            }
            for (ForeignKeyConstraint c : t.getConstraints().getForeignKeys()) {
                if (t.getName().equals(c.getChildTable().getName())) continue;
                applyRule(c.getParentColumns(), c.getChildTable(),  c.getChildColumns(), r, c.getDeleteRule());
            }
            // The row is removed only after the child rules have run, because they hash this row's
            // values; later rows then shift down and are renumbered.
            rows.remove(pos);
            renumberRows(pos, rows);
        }
    }

    public static void upsertRow(DataTable table, Row item) throws ConstraintViolationException, ConstraintException2 {
        // Without primary key columns, no key match is possible, so the item is simply appended.
        Column[] keys = table.getPrimaryKeyColumns();
        if (keys == null || keys.length == 0) {
            table.getRows().add(item);
            return;
        }
        int row = table.getChangeTracker().get(keys).firstRow(
            HashIndex.hashRow(keys, item));
        if (row == -1) {
            table.getRows().add(item);
        } else {
            // The existing row is overwritten value by value in column order, so the item is
            // expected to share the table's column layout.
            Row r = table.getRows().get(row);
            int index = 0;
            for (Object v : item.getValues()) {
                r.setValue(index++, v);
            }
        }
    }

    public static void removeRow(DataTable table, Row item) {
        Column[] keys = table.getPrimaryKeyColumns();
        if (keys == null || keys.length == 0) {
            // Without a key, the row to remove is found by comparing the values of every column.
            int row = indexOfMatch(table, valuesFor(table, item, table.getColumns().toArray()));
            table.getRows().remove(row);
            return;
        }

        int rowIndex = table.getChangeTracker().get(keys)
            .firstRow(HashIndex.hashRow(keys, item));
        if (rowIndex != -1) {
            table.getRows().remove(rowIndex);
        }
    }

    public static void removeRow(DataTable table, Row item, String rowName) {
        removeRow(table, item);
    }

    public static boolean hasReference(DataTable table, Column[] column1,
                                       Column[] column2, Row entity) {
        // Builds or fetches an index over column1 in the table and probes it with the hash of the
        // entity's column2 values. The result is true when some row hashes the same.
        Index index = table.getChangeTracker().get(column1);
        return index.containsKey(HashIndex.hashRow(column2, entity));
    }

    public static Row findRow(DataTable table, Object[] objects) {
        Column[] keys = table.getPrimaryKeyColumns();
        // Returns null unless one value is supplied per primary key column.
        if (keys == null || keys.length != objects.length) {
            return null;
        }
        Row item = table.newRow();
        for (int i = 0; i < keys.length; i++) {
            // Key values are set by column name on a fresh row, so that hashRow can hash them in
            // key order.
            item.setValue(keys[i].getName(), objects[i]);
        }
        int rowIndex = table.getChangeTracker().get(keys)
            .firstRow(HashIndex.hashRow(keys, item));
        return rowIndex == -1 ? null : table.getRows().get(rowIndex);
    }

    private static int indexOfMatch(DataTable table,
                                    Map<Integer, Object> values) {
        // Returns the first matching position, or the row count when no row matches.
        int row = 0;
        for (Row r : table.getRows()) {
            if (matches(r, values)) return row;
            row++;
        }
        return row;
    }

    private static Map<Integer, Object> valuesFor(DataTable table, Row row,
                                                 Column[] columns) {
        Map<Integer, Object> valueMap = new HashMap<Integer, Object>();
        for (Column column : columns) {
            // Each column is located by name in the table, and the row's value at that position is
            // stored under it.
            int columnIndex = table.getColumns().indexOfName(column.getName());
            Object value = row.getValue(columnIndex);
            valueMap.put(columnIndex, value);
        }
        return valueMap;
    }

    private static boolean matches(Row row, Map<Integer, Object> valueMap) {
        // An empty or null value map matches any row.
        if (valueMap == null || valueMap.isEmpty()) return true;
        for (Map.Entry<Integer, Object> entry : valueMap
            .entrySet()) {
            Object value = row.getValue(entry.getKey());
            // A null stored value matches only a null row value.
            if (entry.getValue() == null ? value != null : !entry.getValue().equals(value)) {
                return false;
            }
        }
        return true;
    }

    private static void renumberRows(int from, ArrayList<Row> rows) {
        if (from >= rows.size()) return;
        // Each row from the start point on gets its position as its row state.
        if (from < 0) from = 0;
        for (int i = from; i < rows.size(); i++) {
            rows.get(i).setRowState(i);
        }
    }

    private static void applyRule(Column[] parentColumns, DataTable childTable, Column[] childColumns,
                                  Row r, ConstraintRule rule) {

        // NONE returns before any child index is built.
        if (rule == ConstraintRule.NONE) return;
        // The child index is keyed on the child columns and probed with the hash of the parent
        // row's values in the parent columns. This matches because hashValues depends only on the
        // values and their order.
        Index childIndex = childTable.getChangeTracker().get(childColumns);
        final List<Integer> matches = childIndex
            .rowsFor(HashIndex.hashRow(parentColumns, r));

        switch (rule) {

            case CASCADE:
                // Rows are removed from the last stored position down, so no removal shifts the
                // position of a match still to be removed.
                for (int k = matches.size() - 1; k >= 0; k--) {
                    childTable.getRows().remove(matches.get(k));
                }
                break;

            // SET_NULL keeps the matching child rows and clears each child column in them.
            case SET_NULL:
                for (int match : matches) {
                    for (Column column : childColumns) {
                        childTable.getRows().get(match).setValue(column.getName(), (Object) null);
                    }

                }
                break;

            // Rules other than CASCADE and SET_NULL leave the child rows untouched.
            default:
                break;

        }

    }
}
