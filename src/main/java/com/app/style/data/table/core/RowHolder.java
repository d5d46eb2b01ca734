/*
 * Pairs a Row with a TableLayout; only the row is exposed.
 */
package com.app.style.data.table.core;

public class RowHolder {

	private final TableLayout database;
	private final Row row;

	public RowHolder(TableLayout database, Row row) {
		this.database = database;
		this.row = row;
	}

	public Row getRow() {
		return row;
	}
}
