/*
 * Groups a table's rows by a hash of their values in chosen columns, mapping each hash to the
 * positions of the rows that produce it. refresh rebuilds the whole map from the table's current
 * rows, so lookups only reflect the rows present at the last refresh. The lookups containsKey,
 * firstRow and rowsFor take a hash computed the same way by hashRow or hashValues. Positions are
 * read from each row's row state, which RowOps keeps equal to the row's place in the row list.
 */
package com.app.style.data.table.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
    A hash index for fast row-matching operations.
*/
class HashIndex extends Index {
    /**
     * Maps a combined column hash to the row states of the rows with that hash, in table order.
     */
    private final Map<Integer, List<Integer>> buckets;
    private boolean modified;

    HashIndex(DataTable table, Column[] columns) {
        super(table, columns);
        if (table == null) throw new IllegalArgumentException("Table");
        if (columns == null || columns.length == 0) throw new IllegalArgumentException("Columns");
        buckets = new HashMap<Integer, List<Integer>>();
    }

    /**
     * Rebuilds the index to reflect any changes in the table.
     */
    public void refresh() {
        // The map is emptied first so that rows removed since the last refresh leave no stale
        // positions.
        clearBuckets();
        modified = false;
        for (Row r : getTable().getRows()) {
            // Uses the column positions that the base constructor resolved once.
            int hash = hashValues(getColumnIndices(), r);
            List<Integer> list = buckets.get(hash);
            if (list == null || list.isEmpty()) {
                List<Integer> newList = new ArrayList<Integer>();
                newList.add(r.getRowState());
                buckets.put(hash, newList);
            } else {
                // Set when a second row lands in a bucket and reset by refresh, so isUnique
                // reports true once any bucket holds more than one row.
                modified = true;
                list.add(r.getRowState());
            }
        }
    }

    public void clearBuckets() {
        buckets.clear();
    }

    @Override
    public boolean isUnique() {
        return modified;
    }

    /**
     * Returns the row's own values keyed by column name, but only when some indexed row shares its
     * hash; otherwise it returns an empty map.
     */
    public Map<String, Object> getRowValues(Row r) {
        int hash = hashValues(getColumnIndices(), r);
        if (buckets.containsKey(hash)) {
            Map<String, Object> map = new HashMap<String, Object>();
            for (int i = 0; i < getColumns().length; i++) {
                map.put(getColumns()[i].getName(), r.getValue(getColumnIndices()[i]));
            }
            return map;
        }
        return Collections.emptyMap();
    }

    public boolean containsKey(int hash) {
        return buckets.containsKey(hash);
    }

    /**
     * Returns -1 when no row has the hash; otherwise it returns the earliest position stored under
     * that hash.
     */
    public int firstRow(int hash) {
        List<Integer> buckets = rowsFor(hash);
        return buckets.isEmpty() ? -1 : buckets.get(0);
    }

    public List<Integer> rowsFor(int hash) {
        List<Integer> buckets = this.buckets.get(hash);
        // Returns the stored bucket list itself, or an immutable empty list when the hash is
        // absent.
        return buckets == null || buckets.isEmpty() ? Collections.<Integer>emptyList() : buckets;
    }

    /**
     * Finds column positions through the first column's table, so every column is expected to
     * belong to that table; a null or empty array gives -1.
     */
    public static int hashRow(Column[] columns, Row row) {
        if (columns == null || columns.length == 0) {
            return -1;
        }
        ColumnCollection cbc = columns[0].getTable().getColumns();
        int[] indices = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            indices[i] = cbc.indexOf(columns[i]);
        }
        return hashValues(indices, row);
    }
    /**
     * Starts at 1 and folds in each value as 31 * hash + value.hashCode(), skipping nulls; for
     * Integer values 2 and 3, this gives 31 * 1 + 2 = 33, then 31 * 33 + 3 = 1026, while (null, 3)
     * gives 34.
     */
    public static int hashValues(int[] columnIndices, Row row) {
        int hash = 1;
        for (int i : columnIndices) {
            Object value = row.getValue(i);
            if (value != null) {
                hash = 31 * hash + value.hashCode();
            }
        }
        return hash;
    }
}
