/*
 * Holds one row's values in an array indexed like the table's columns, together with a state and
 * an error message. Values come from the current ResultSet row or from setValue, and reads by name
 * or by column go through the table's name lookup, which ignores case. getColumnValue turns the
 * values of String-typed columns into text, with null read as "". findChildRows and findParentRow
 * follow a DataRelation to matching rows of another table in the data set, and delete goes through
 * RowOps.
 */
package com.app.style.data.table.core;

import imaging.StringUtils2;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Row {
	private final DataTable table;
	private Object[] values;
	private int rowIndex;
	private int rowState;
	private String errorMessage;

	Row(DataTable table) {
		this.table = table;
		// The array is sized from the column count at creation; a column added later lies past its
		// end and reads back as null.
		values = new Object[table.getColumns().size()];
	}

	/**
	 * Replaces the values with the cursor's current row, reading JDBC columns 1 to n into slots 0
	 * to n-1; the cursor must already sit on a row.
	 */
	public boolean load(final ResultSet rs) throws SQLException {
		int size = table.getColumns().size();
		values = new Object[size];
		try {
			for (int i = 0; i < size; i++) {
				values[i] = rs.getObject(i + 1);
			}
			return true;
		} catch (SQLException ex) {
			// An SQLException whose SQL state is "Invalid cursor state", ignoring case, means no
			// row is available and yields false; any other is rethrown.
			if ("Invalid cursor state".equalsIgnoreCase(ex.getSQLState())) {
				return false;
			} else {
				throw ex;
			}
		}
	}

	public Object getValue(int index) {
		return getColumnValue(index);
	}

	public Object getValue(String columnName) {
		return getColumnValue(table.getColumns().indexOfName(columnName));
	}

	public Object getValue(Column column) {
		return getColumnValue(table.getColumns().indexOf(column));
	}

	public DataTable getTable() {
		return table;
	}

	/**
	 * A child row is added when each of its key columns equals the parent's column in the same
	 * position; a null parent key value throws.
	 */
	public Row[] findChildRows(DataRelation relation) {
		// An empty array is returned when the table has no data set or is not the relation's
		// parent, with table names compared ignoring case.
		if (table.getDataSet() == null) {
			return new Row[0];
		}
		String parentTableName = relation.getParentTable().getName();
		if (!parentTableName.equalsIgnoreCase(table.getName())) {
			return new Row[0];
		}
		String[] parentColumnNames = relation.getParentColumnNames();
		// Parent key values are read through getValue, so a null in a String column becomes "" and
		// then matches child values of "" too.
		Object[] searchKeys = new Object[parentColumnNames.length];
		for (int i = 0; i < parentColumnNames.length; i++) {
			String columnName = parentColumnNames[i];
			Object searchKey = getValue(columnName);
			searchKeys[i] = searchKey;
		}
		String[] childColumnNames = relation.getChildColumnNames();
		// The child table is looked up by name among the data set's tables rather than taken from
		// the relation.
		DataTable relevantTable = table.getDataSet().getTables().getTable(relation.getChildTable().getName());
		List<Row> rows = new ArrayList<Row>();
		for (int i = 0; i < relevantTable.getRows().size(); i++) {
			Row row = relevantTable.getRows().get(i);
			// The inner loop stops at the first mismatch, and a row is added only when the last
			// key column also matches; keys (1, "A") match a child row (1, "A") but not (1, "B").
			for (int j = 0; j < childColumnNames.length; j++) {
				if (!searchKeys[j].equals(row.getValue(childColumnNames[j]))) {
					break;
				} else if (j == childColumnNames.length - 1) {
					rows.add(row);
				}
			}
		}
		return rows.toArray(new Row[rows.size()]);
	}

	public Row findParentRow(DataRelation relation) {
		if (table.getDataSet() == null) {
			return null;
		}
		String[] parentColumnNames = relation.getParentColumnNames();
		String[] childColumnNames = relation.getChildColumnNames();
		if ((parentColumnNames.length == 0) || (childColumnNames.length == 0)) {
			// We need to know the names of the columns on
			// either side of the relation.
			return null;
		}
		Object searchKey = null;

		// Only the first column pair of the relation is compared.
		String parentColumnName = parentColumnNames[0];
		// The child's first key value is compared with each parent row's first parent column, and
		// the first parent row that matches, in table order, is returned.
		searchKey = getValue(childColumnNames[0]);
		for (Row parentRow : relation.getParentTable().getRows()) {
			Object parentValue = parentRow.getValue(parentColumnName);
			// Only non-String columns can give null here, since getValue turns a null in a String
			// column into "".
			if (searchKey == null && parentValue == null) {
				// Both keys are null.
				return parentRow;
			} else if (searchKey != null && searchKey.equals(parentValue)) {
				return parentRow;
			}
		}
		return null;
	}

	public void setValue(int columnIndex, Object value) {
		// Stores the value without any type check.
		values[columnIndex] = value;
	}

	public void setValue(String columnName, Object value) {
		int columnIndex = table.getColumns().indexOfName(columnName);
		values[columnIndex] = value;
	}

	public int getRowIndex() {
		return rowState;
	}

	public void delete() {
		RowOps.removeRow(getTable(), this);
	}

	int getRowState() {
		return rowState;
	}

	void setOverride(String columnName, Object value) {
	}

	void setNote(String columnName, String value) {
	}

	void setErrorMessage(String pattern, String args) {
		errorMessage = StringUtils2.format(pattern, new Object[] { args });
	}

	String getErrorMessage() {
		return errorMessage;
	}

	void setRowState(int state) {
		rowState = state;
	}

	Object[] getValues() {
		// Returns the live array rather than a copy, so changing it changes the row.
		return values;
	}

	/**
	 * True when this row holds no value in one of the given columns.
	 */
	boolean containsNull(Column[] columns) {
		int i;
		for (i = 0; i < columns.length; i++) {
			int index = table.getColumns().indexOf(columns[i]);
			if (index >= values.length || values[index] == null) {
				return true;
			}
		}
		if (i == columns.length) {
			return false;
		}
		return false;
	}

	private Object getColumnValue(int columnIndex) {
		if (columnIndex >= values.length) {
			return null;
		}
		Object value = values[columnIndex];
		// The type comes from the column, so for a result-set-backed column the metadata class
		// decides; a String column passes any value through toString, so an Integer 5 reads as
		// "5".
		if (table.getColumns().get(columnIndex).getColumnClass() == String.class) {
			return value != null ? value.toString() : "";
		}
		return value;
	}
}
