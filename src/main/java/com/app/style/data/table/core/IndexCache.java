package com.app.style.data.table.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class IndexCache implements Iterable<Index> {
    private final DataTable table;
    private final Map<String, Index> indexes = new HashMap<String, Index>();

    public IndexCache(DataTable table) {
        this.table = table;
    }

    /**
     * Creates the index on first use.
     */
    public Index get(Column[] columns) {
        return get(columns, true);
    }

    /**
     * Indexes are keyed by column names, so two column arrays with the same names share one index.
     * Each call rebuilds the index from the table before returning it, and null is
     * returned when creation is disabled and none exists.
     */
    public Index get(Column[] columns, boolean createIfNotExists) {
        String key = keyFor(columns);
        Index i = indexes.get(key);
        if (createIfNotExists && i == null)
        {
            i = createIndex(columns);
            indexes.put(key, i);
        }
        if (i != null) i.refresh();
        return i;
    }

    @Override
    public Iterator<Index> iterator() {
        return indexes.values().iterator();
    }

    private String keyFor(Column[] columns) {
        // An empty or null column list is rejected before any lookup.
        if (columns == null || columns.length == 0) throw new IllegalArgumentException("Columns can't be empty.");
        StringBuilder sb = new StringBuilder();
        sb.append("Index");
        // For example columns "id" and "name" give the key "Index_id_name".
        for (Column c : columns) sb.append("_").append(c.getName());
        return sb.toString();
    }

    private Index createIndex(Column[] columns) {
        return new HashIndex(table, columns);
    }
}
