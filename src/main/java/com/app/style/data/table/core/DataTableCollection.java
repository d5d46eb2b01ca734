/*
 * Keeps a DataSet's tables in one map by exact name and another from lower-case name to exact
 * name, so lookups fall back to a case-insensitive match. Adding a table binds it to the owning
 * DataSet and copies that set's constraints flag.
 */
package com.app.style.data.table.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DataTableCollection implements Iterable<DataTable> {

	private DataSet dataSet;

	private HashMap<String, DataTable> tablesByName = new HashMap<String, DataTable>();

	/**
	 * Maps each lower-cased name to the name stored in tablesByName; a later table whose name
	 * differs only in case takes over the entry.
	 */
	private HashMap<String, String> tableNamesLower = new HashMap<String, String>();

	DataTableCollection(DataSet dataSet) {
		this.dataSet = dataSet;
	}

	@Override
	public Iterator<DataTable> iterator() {
		// Iteration follows HashMap order, not the order of adding; removing through this iterator
		// removes the table from tablesByName.
		return tablesByName.values().iterator();
	}

	public DataTable getTable(String tableName) {
		// Tries the exact name first, then resolves the lower-cased name to the stored one. For
		// example, with a table added as "Orders", getTable("ORDERS") misses the first map, finds
		// "Orders" through the lower-case map and returns that table.
		DataTable table = this.tablesByName.get(tableName);
		if(table == null && tableName != null) {
			// try case insensitive retrieval
			table = this.tablesByName.get(tableNamesLower.get(tableName.toLowerCase()));
		}
		return table;
	}

	public void addTable(DataTable table) {
		// A table with the same name replaces the earlier one; the name must not be null.
		tablesByName.put(table.getName(), table);
		tableNamesLower.put(table.getName().toLowerCase(), table.getName());
		table.setDataSet(this.dataSet);
		table.setEnabled(dataSet.isConstraintsEnabled());
	}

	public DataTable getTableAt(int tableIndex) {
		int index = 0;
		// Positions follow HashMap iteration order, so an index only keeps pointing to the same
		// table while the collection is unchanged.
		for (Iterator<Map.Entry<String, DataTable>> i= tablesByName.entrySet().iterator(); i.hasNext(); index++) {
			DataTable table = i.next().getValue();
			if (index >= tableIndex) {
				return table;
			}
		}
		throw new IndexOutOfBoundsException("There is no table at index " + tableIndex);
	}

	public int getCount() {
		return tablesByName.size();
	}

	public boolean containsTable(String tableName) {
		return getTable(tableName) == null ? false : true;
	}
	
}
