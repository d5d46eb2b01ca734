/*
 * Keeps the rows of one table in order. Adding, inserting, removing and looking rows up by key are
 * handed to RowOps together with the table and, except for key lookups, the backing list, while
 * get, size, iteration and clear work on the list directly.
 */
package com.app.style.data.table.core;

import java.util.ArrayList;
import java.util.Iterator;

public class RowCollection implements Iterable<Row> {

	private final ArrayList<Row> rows;
	private final DataTable table;

	RowCollection(DataTable table) {
		this.rows = new ArrayList<Row>();
		this.table = table;
	}

	public void add(Row row) throws ConstraintViolationException, ConstraintException2 {
		RowOps.insertRow(table, rows, row);
	}

	public void addValues(Object... values) throws ConstraintViolationException, ConstraintException2 {
		// The number of values must equal getColumnCount2 exactly; they fill slots from 0 in
		// column order, so addValues(1, "a") on a two-column table sets slot 0 to 1 and slot 1 to
		// "a".
		if (values.length != table.getColumnCount2()) {
			throw new IndexOutOfBoundsException("Table '" + table.getName() + "': values length (" + values.length
					+ ") should be equal to the DataTable columns count(" + table.getColumnCount2() + ")!");
		}
		Row row = new Row(table);
		int i = 0;
		for (Object value : values) {
			row.setValue(i++, value);
		}
		RowOps.insertRow(table, rows, row);
	}

	public Row get(int index) {
		return rows.get(index);
	}

	public int size() {
		return rows.size();
	}

	@Override
	public Iterator<Row> iterator() {
		return rows.iterator();
	}

	public void clear() {
		// Empties the list directly, without going through RowOps.
		rows.clear();
	}

	public void insert(Row row, int index) throws ConstraintViolationException, ConstraintException2 {
		RowOps.insertRowAt(table, rows, row, index);
	}

	public void remove(int index) {
		RowOps.deleteRow(table, rows, index);
	}

	public Row findByKey(String key) {
		// The string is wrapped as a single key value, so it fits a primary key of one column.
		return findByKeyValues(new Object[] { key });
	}

	public Row findByKeyValues(Object[] values) {
		// The primary key is set when ConstraintCollection.add registers a primary-key unique
		// constraint, and the number of values must equal its column count.
		if (table.getPrimaryKeyColumns() == null || table.getPrimaryKeyColumns().length != values.length) {
			throw new IllegalArgumentException("Expecting " + table.getPrimaryKeyColumns().length
					+ " value(s) for the key being indexed, but received " + values.length + " value(s).");
		}
		return RowOps.findRow(table, values);
	}
}
