/*
 * Keeps the columns of one DataTable in order, bound to that table when constructed. Columns added
 * through it are attached to the table, and every lookup by name ignores case and returns the
 * first match.
 */
package com.app.style.data.table.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ColumnCollection implements Iterable<Column> {

	private final ArrayList<Column> columns;

	private DataTable table;

	ColumnCollection(DataTable table) {
		this.columns = new ArrayList<Column>();
		this.table = table;
	}

	/**
	 * Rebinds the column to this collection's table, replacing any table it had before.
	 */
	public void add(Column column) {
		column.setTable(table);
		columns.add(column);
	}

	public void addNamed(String name) {
		// The column gets its table through the constructor, so it keeps ordinal -1 and the String
		// default type.
		Column column = new Column(name, table);
		columns.add(column);
	}

	public Column createColumn(String name, Class clz) {
		Column column = new Column(name, clz, table);
		columns.add(column);
		return column;
	}

	/**
	 * Linear scan ignoring case, where the first match wins; with both "Id" and "ID" present, only
	 * the earlier one is ever found; -1 when none matches.
	 */
	public int indexOfName(String name) {
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	public int indexOf(Column column) {
		if (column == null) {
			return -1;
		}
		// Matches by name, not by reference, so a column from another table with the same name
		// yields this table's index.
		return indexOfName(column.getName());
	}

	public Column get(int index) {
		return columns.get(index);
	}

	public Column find(String name) {
		int i = indexOfName(name);
		return i >= 0 ? get(i) : null;
	}

	public boolean contains(String name) {
		return indexOfName(name) >= 0;
	}

	public void removeByName(String name) {
		columns.remove(indexOfName(name));
	}

	public int size() {
		return columns.size();
	}

	@Override
	public Iterator<Column> iterator() {
		return columns.iterator();
	}

	public void clear() {
		columns.clear();
	}

	/**
	 * Copies into a new array, so changing the array leaves the collection unchanged.
	 */
	Column[] toArray() {
		List<Column> list = new ArrayList<Column>();
		for (Column column : columns) {
			list.add(column);
		}
		return list.toArray(new Column[list.size()]);
	}
}
