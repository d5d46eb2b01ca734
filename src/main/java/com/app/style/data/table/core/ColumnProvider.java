/*
 * Defines index-based access to a column count and to each column's value, name, value type and
 * original value.
 */
package com.app.style.data.table.core;

public interface ColumnProvider {
	int getCount();
	Object getValue(int columnIndex);
	String getColumnName(int columnIndex);
	Class getValueType(int columnIndex);
	Object getOriginalValue(int columnIndex);
}
