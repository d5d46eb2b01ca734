/*
 * Links parent columns of one table to child columns of another. One constructor builds new Column
 * objects from table and column names; the others take existing columns and require them to come
 * from one table per side, in the same data set, with matching types, and derive the name arrays
 * from them. Equality and hashing use only the names, so relations built either way compare equal
 * when their names agree. ensureConstraints, run when the relation joins a DataRelationCollection,
 * finds or creates a unique constraint on the parent and a foreign key on the child, and stores
 * both.
 */
package com.app.style.data.table.core;

public class DataRelation {
	private String name;
	private DataTable parentTable;
	private DataTable childTable;
	private String parentTableName;
	private String childTableName;
	private String[] parentColumnNames;
	private String[] childColumnNames;
	private Column[] parentColumns;
	private Column[] childColumns;
	@SuppressWarnings("unused")
	private boolean enforced;
	/**
	 * True through the initializer; the column-array constructors set it from createConstraints,
	 * and false makes ensureConstraints do nothing.
	 */
	private boolean enabled;
	private UniqueConstraint uniqueConstraint;
	private ForeignKeyConstraint foreignKey;

	{
		enabled = true;
	}

	/**
	 * Each name becomes a new Column tied to its table, with ordinal -1 and type String, rather
	 * than the table's own column object; both tables are stored, so getParentTable returns the
	 * stored one directly.
	 */
	public DataRelation(String name, DataTable parentTable, DataTable childTable, String[] parentColumnNames,
			String[] childColumnNames) {
		// The arrays must be non-empty and of equal length; for example parent {"id"} with child
		// {"pid", "kind"} fails the length check.
		if (parentColumnNames == null || parentColumnNames.length == 0) {
			throw new IllegalStateException("Parent column names need to have at least one column name.");
		} else if (childColumnNames == null || childColumnNames.length == 0) {
			throw new IllegalStateException("Child column names need to have at least one column name.");
		} else if (parentColumnNames.length != childColumnNames.length) {
			throw new IllegalStateException(
					"The number of parent columns must be the same as the number of child columns.");
		}

		this.name = name;
		this.parentTable = parentTable;
		this.childTable = childTable;
		this.parentTableName = parentTable.getName();
		this.childTableName = childTable.getName();
		this.parentColumnNames = parentColumnNames;
		this.childColumnNames = childColumnNames;

		this.parentColumns = new Column[this.parentColumnNames.length];
		for (int i = 0; i < this.parentColumnNames.length; i++) {
			this.parentColumns[i] = new Column(this.parentColumnNames[i], this.parentTable);
		}

		this.childColumns = new Column[this.childColumnNames.length];
		for (int i = 0; i < this.childColumnNames.length; i++) {
			this.childColumns[i] = new Column(this.childColumnNames[i], this.childTable);
		}
	}

	public DataRelation(String name, Column[] parentColumns, Column[] childColumns, boolean createConstraints) {
		// A null name becomes "", so equals and hashCode never meet a null name from this
		// constructor.
		this.name = name == null ? "" : name;

		if (parentColumns == null) {
			throw new IllegalArgumentException("parentColumns");
		}

		this.parentColumns = parentColumns;

		if (childColumns == null) {
			throw new IllegalArgumentException("childColumns");
		}

		this.childColumns = childColumns;
		this.enabled = createConstraints;

		if (parentColumns.length != childColumns.length) {
			throw new IllegalArgumentException("ParentColumns and ChildColumns should be the same length");
		}
		// The first column on each side names its table; the parentTable and childTable fields
		// stay null, so getParentTable and getChildTable fall back to these columns.
		DataTable parentTable = parentColumns[0].getTable();
		DataTable childTable = childColumns[0].getTable();
		this.parentTableName = parentTable.getName();
		this.childTableName = childTable.getName();
		// Both tables must share one data set, and every column must belong to the table of the
		// first column on its side.
		if (parentTable.getDataSet() != childTable.getDataSet()) {
			throw new IllegalStateException();
		}
		for (Column column : parentColumns) {
			if (column.getTable() != parentTable) {
				throw new IllegalStateException();
			}
		}
		for (Column column : childColumns) {
			if (column.getTable() != childTable) {
				throw new IllegalStateException();
			}
		}
		// Types are compared pair by pair, by position, through Column.isSameType.
		for (int i = 0; i < childColumns.length; i++) {
			if (!parentColumns[i].isSameType(childColumns[i])) {
				throw new IllegalStateException("Parent Columns and Child Columns don't have matching column types");
			}
		}
		// The name arrays are derived here, so equals, hashCode and the name-based lookups in Row
		// work as they do for relations built from names.
		parentColumnNames = new String[this.parentColumns.length];
		for (int i = 0; i < this.parentColumns.length; i++) {
			parentColumnNames[i] = this.parentColumns[i].getName();
		}
		childColumnNames = new String[this.childColumns.length];
		for (int i = 0; i < this.childColumns.length; i++) {
			childColumnNames[i] = this.childColumns[i].getName();
		}
	}

	public DataRelation(String name, Column parentColumn, Column childColumn, boolean createConstraints) {
		this(name, new Column[] { parentColumn }, new Column[] { childColumn }, createConstraints);
	}

	public DataRelation(String name, Column parentColumn, Column childColumn) {
		this(name, new Column[] { parentColumn }, new Column[] { childColumn }, true);
	}

	public String getName() {
		return name;
	}

	public String getParentTableName() {
		return parentTableName;
	}

	public String getChildTableName() {
		return childTableName;
	}

	public DataTable getParentTable() {
		// Falls back to the table of the first parent column when no table was stored.
		return parentTable != null ? parentTable : parentColumns[0].getTable();
	}

	public DataTable getChildTable() {
		return childTable != null ? childTable : childColumns[0].getTable();
	}

	public String[] getParentColumnNames() {
		return parentColumnNames;
	}

	public String[] getChildColumnNames() {
		return childColumnNames;
	}

	public Column[] getParentColumns() {
		return parentColumns;
	}

	public Column[] getChildColumns() {
		return childColumns;
	}

	public void setEnforced(boolean enforced) {
		this.enforced = enforced;
	}

	public UniqueConstraint getUniqueConstraint() {
		return uniqueConstraint;
	}

	public void setUniqueConstraint(UniqueConstraint uniqueConstraint) {
		this.uniqueConstraint = uniqueConstraint;
	}

	public ForeignKeyConstraint getForeignKey() {
		return foreignKey;
	}

	public void setForeignKey(ForeignKeyConstraint foreignKey) {
		this.foreignKey = foreignKey;
	}

	/**
	 * Uses the name fields, which both constructors set.
	 */
	@Override
	public int hashCode() {
		int hash = 1;
		hash = 31 * hash + name.hashCode();
		hash = 31 * hash + parentTableName.hashCode();
		hash = 31 * hash + childTableName.hashCode();
		// Parent and child column names are mixed pair by pair, so reordering the pairs changes
		// the hash, as it changes the positional comparison in equals.
		for (int i = 0; i < parentColumnNames.length; i++) {
			hash = 31 * hash + parentColumnNames[i].hashCode();
			hash = 31 * hash + childColumnNames[i].hashCode();
		}
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof DataRelation)) {
			return false;
		}
		DataRelation other = (DataRelation) obj;
		// The names are compared with case; the column objects, their types and the enabled flag
		// play no part.
		boolean result = name.equals(other.getName()) && parentTableName.equals(other.getParentTableName())
				&& childTableName.equals(other.getChildTableName());
		if (!result) {
			return false;
		}
		if (parentColumnNames.length != other.getParentColumnNames().length
				|| childColumnNames.length != other.getChildColumnNames().length) {
			return false;
		}
		// Order matters: a relation {a, b} to {x, y} differs from {b, a} to {y, x}.
		for (int i = 0; i < parentColumnNames.length; i++) {
			if (!parentColumnNames[i].equals(other.getParentColumnNames()[i])
					|| !childColumnNames[i].equals(other.getChildColumnNames()[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A missing unique constraint is created on the parent columns and added to the parent table
	 * before a missing foreign key, named after this relation, is added to the child table. Either
	 * add can throw ConstraintException when an equal constraint or the same name is already
	 * present.
	 */
	void ensureConstraints() throws ConstraintException2, ConstraintException {
		if (!enabled) {
			return;
		}
		UniqueConstraint parentUnique = null;
		ForeignKeyConstraint childForeign = null;
		ForeignKeyConstraint fk = findForeignKey(getChildTable().getConstraints());
		UniqueConstraint pk = findUniqueConstraint(getParentTable().getConstraints());
		if (pk == null) {
			pk = new UniqueConstraint(getParentColumns(), false);
			getParentTable().getConstraints().add(pk);
		}
		if (fk == null) {
			fk = new ForeignKeyConstraint(getName(), getParentColumns(), getChildColumns());
			getChildTable().getConstraints().add(fk);
		}
		setUniqueConstraint(pk);
		setForeignKey(fk);
	}

	/**
	 * 从约束集合中查询出与此关联中匹配的唯一约束
	 */
	private UniqueConstraint findUniqueConstraint(ConstraintCollection constraints) {
		// Returns the first unique constraint whose columns match the parent columns.
		UniqueConstraint uniqueConstraint = null;
		for (NamedElement constraint : constraints) {
			// The constraint must implement UniqueConstraint.
			if (!(constraint instanceof UniqueConstraint)) {
				continue;
			}
			uniqueConstraint = (UniqueConstraint) constraint;
			// If not all parent columns matched the constraint columns
			// then we cannot use the match.
			if (matchColumns(getParentColumns(), uniqueConstraint.getColumns())) {
				return uniqueConstraint;
			}
		}
		return null;
	}

	/**
	 * 从约束集合中查询与此关联中外键字段相匹配的外键约束（外键列集合与对主列集合相同）
	 */
	private ForeignKeyConstraint findForeignKey(ConstraintCollection constraints) {
		ForeignKeyConstraint foreignKey = null;
		for (NamedElement constraint : constraints) {
			// Only foreign key constraints are considered.
			if (!(constraint instanceof ForeignKeyConstraint)) {
				continue;
			}
			foreignKey = (ForeignKeyConstraint) constraint;
			// Both sides must match, child first and then parent, so a foreign key with the same
			// child columns but another parent is passed over.
			if (!matchColumns(getChildColumns(), foreignKey.getChildColumns())) {
				continue;
			}
			if (!matchColumns(getParentColumns(), foreignKey.getParentColumns())) {
				continue;
			}
			return foreignKey;
		}
		return null;
	}

	/**
	 * Compares any two column arrays position by position; a pair matches only when column name,
	 * column class and owning table name are all equal by value. Comparing by value rather than by
	 * reference lets the freshly built columns of a relation made from names match columns held by
	 * existing constraints when these three agree.
	 */
	private boolean matchColumns(Column[] parentColumns, Column[] childColumns) {
		if (parentColumns.length != childColumns.length) {
			return false;
		}
		for (int i = 0; i < parentColumns.length; i++) {
			Column pc = parentColumns[i];
			Column cc = childColumns[i];
			if (!pc.getName().equals(cc.getName()) || pc.getColumnClass() != cc.getColumnClass()
					|| !pc.getTable().getName().equals(cc.getTable().getName())) {
				return false;
			}
		}
		return true;
	}
}
