/*
 * Describes one table column: its name, type, caption, size and flags, plus an ordinal that
 * decides where its type and nullability come from. Columns made by the public constructors get
 * ordinal -1 and answer from their own fields. A column given another ordinal through the package
 * constructor reads the metadata of its table's current result set instead, and falls back to a
 * default when that lookup fails. Relations compare columns by type through isSameType, and arrays
 * of columns by identity through sameColumns.
 */
package com.app.style.data.table.core;

import java.sql.ResultSetMetaData;

public class Column {
	/**
	 * -1 marks a column not backed by a result set; any other value is passed to the result set
	 * metadata as its column index.
	 */
	private final int ordinal;
	private DataTable table;
	private String name;
	/**
	 * Set to String by the instance initializer, so a column created without a class reads back as
	 * text in Row.getColumnValue.
	 */
	private Class columnClass;
	private int size;
	private String caption;
	private boolean autoIncrement;
	private boolean readOnly;
	private int precision;
	@SuppressWarnings("unused")
	private boolean locked;
	private String comment;
	private int flags;
	@SuppressWarnings("unused")
	private int scale;

	{
		columnClass = String.class;
	}

	public Column() {
		this(null, null, -1);
	}

	public Column(String name) {
		this(name, null, -1);
	}

	public Column(String name, DataTable table) {
		this(name, table, -1);
	}

	public Column(String name, Class columnClass) {
		this(name, null, -1);
		this.columnClass = columnClass;
	}

	public Column(String name, Class columnClass, DataTable table) {
		this(name, table, -1);
		this.columnClass = columnClass;
	}

	/**
	 * Every public constructor ends here with ordinal -1, and the initializer block runs before
	 * this body, so the two class-taking constructors overwrite the String default afterwards.
	 */
	Column(String name, DataTable table, int ordinal) {
		this.name = name;
		this.table = table;
		this.ordinal = ordinal;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isNullable() {
		// Columns without an ordinal are not backed by a result set.
		if (ordinal == -1) {
			// For a column with no result set, a primitive class such as int.class is reported not
			// nullable and any reference class nullable.
			return isNonPrimitive(columnClass);
		}

		try {
			// Any failure reaching the metadata, for example a missing result set, is swallowed
			// and reported as not nullable.
			return table.getResultSet().getMetaData().isNullable(ordinal) == ResultSetMetaData.columnNullable;
		} catch (Exception e) {
			return false;
		}
	}

	public void setNullable(boolean nullable) {
	}

	public Class getColumnClass() {
		if (ordinal == -1) {
			return columnClass;
		}

		try {
			// The metadata gives a class name, for example "java.lang.Integer", which is loaded
			// here; if the lookup or the loading fails, Object.class is returned instead.
			return Class.forName(table.getResultSet().getMetaData().getColumnClassName(ordinal));
		} catch (Exception e) {
			return Object.class;
		}
	}

	public void setColumnClass(Class columnClass) {
		this.columnClass = columnClass;
	}

	public void setDefaultValue(Object defaultValue) {
	}

	public int getOrdinal() {
		return ordinal;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public DataTable getTable() {
		return table;
	}

	void setTable(DataTable table) {
		this.table = table;
	}

	public void setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void lock() {
		this.locked = true;
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	/**
	 * Compares the classes by identity; DataRelation uses this to require matching parent and
	 * child column types.
	 */
	boolean isSameType(Column column) {
		return getColumnClass() == column.getColumnClass();
	}

	Object getExtra() {
		return null;
	}

	/**
	 * Both null counts as equal and one null as unequal; otherwise the lengths must match and each
	 * column of the first array must be the very same object somewhere in the second, in any
	 * order.
	 */
	public static boolean sameColumns(Column[] columns1, Column[] columns2) {
		if (null == columns1 && null == columns2) {
			return true;
		} else if (null == columns1 || null == columns2) {
			return false;
		}
		if (columns1.length != columns2.length) {
			return false;
		}
		for (Column column : columns1) {
			boolean found = false;
			for (Column candidate : columns2) {
				if (column == candidate) {
					found = true;
				}
			}
			if (false == found) {
				return false;
			}
		}
		return true;
	}

	private static boolean isNonPrimitive(Class type) {
		return !type.isPrimitive();
	}
}
