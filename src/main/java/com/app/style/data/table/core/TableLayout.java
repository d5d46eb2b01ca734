/*
 * Builds one RowHolder for each row of a DataTable at construction and gives indexed access to
 * them; rows added to the table afterwards get no holder.
 */
package com.app.style.data.table.core;

import java.util.ArrayList;

/** Holds one layout entry for every row of a DataTable */
public class TableLayout {

	private final DataTable table;
	private final ArrayList<RowHolder> layouts = new ArrayList<RowHolder>();
	
	public TableLayout(DataTable table) {
		this.table = table;
		for (Row row: table.getRows()) {
			RowHolder layout = new RowHolder(this, row);
			layouts.add(layout);
		}
	}
	
	public int getColumnCount() {
		return table.getRows().size();
	}
	
	public DataTable getTable() {
		return this.table;
	}
	
	/**
	 * The index is a position in the holder list, which follows the order the table's rows were
	 * iterated at construction.
	 */
	public RowHolder getLayout(int columnIndex) {	
		return layouts.get(columnIndex);
	}
	
	public void dispose() {
	}
	
}
