package com.app.style.data.table.core;

import imaging.StringUtils2;

/** A Foreign Key constraint. */
public class ForeignKeyConstraint extends NamedElement {
	//
	// members
	//
	/** the parent columns of the foreign reference */
	private Column[] parentColumns;

	/** the child columns of the foreign reference */
	private Column[] childColumns;

	/** Determines action to occur when a value in a parent table column is updated. */
	private ConstraintRule updateRule = ConstraintRule.CASCADE;

	/** Determines action to occur when a value in a parent row is deleted. */
	private ConstraintRule deleteRule = ConstraintRule.CASCADE;

	/** the unique key associated with the parent columns */
	private UniqueConstraint uniqueKey;

	private DeleteAction acceptRejectRule;

	//
	// properties
	//

	public ForeignKeyConstraint(String constraintName, Column[] parentColumns, Column[] childColumns) {
		this.acceptRejectRule = DeleteAction.NONE;
		this.setName(constraintName);
		// The column arrays are copied, so later changes to the caller's arrays do not affect this
		// constraint.
		this.parentColumns = new Column[parentColumns.length];
		System.arraycopy(parentColumns, 0, this.parentColumns, 0, parentColumns.length);
		this.childColumns = new Column[childColumns.length];
		System.arraycopy(childColumns, 0, this.childColumns, 0, childColumns.length);
	}

	public ForeignKeyConstraint(String constraintName, Column parentColumn, Column childColumn) {
		this(constraintName, new Column[] { parentColumn }, new Column[] { childColumn });
	}

	public ConstraintRule getUpdateRule() {
		return updateRule;
	}

	public ConstraintRule getDeleteRule() {
		return deleteRule;
	}

	/**
	 * The hash uses only the first and second column of each side, plus the first child column in
	 * place of a parent column. Constraints that are equal under equals still get equal hashes.
	 */
	@Override
	public int hashCode(){
		int thisHC = 32;
		int otherHC = 88;
		if (this.getChildColumns().length > 0) {
			thisHC = thisHC ^ this.getChildColumns()[0].hashCode();
		}
		for (int i = 1; i < this.getChildColumns().length; i++) {
			thisHC = thisHC ^ this.getChildColumns()[1].hashCode();
		}
		//
		if (this.getParentColumns().length > 0) {
			otherHC  = otherHC ^ this.getChildColumns()[0].hashCode();
		}
		for (int i = 1; i < this.getParentColumns().length; i++) {
			otherHC  = otherHC ^ this.getParentColumns()[1].hashCode();
		}
		//
		return thisHC ^ otherHC;
	}

	/** Two foreign keys are equal when their parent and child columns are the same. */
	@Override
	public boolean equals(Object obj){
		ForeignKeyConstraint other = (obj instanceof ForeignKeyConstraint) ? (ForeignKeyConstraint) obj : null;
		if (null == other) {
			return false;
		}
		if (!Column.sameColumns(this.getParentColumns(), other.getParentColumns())) {
			return false;
		}
		if (!Column.sameColumns(this.getChildColumns(), other.getChildColumns())) {
			return false;
		}
		return true;
	}

	/**
	Gets the child columns of this ForeignKeyConstraint
	*/
	public Column[] getChildColumns() {
		return childColumns;
	}

	/**
	Gets the parent columns of this ForeignKeyConstraint
	*/
	public Column[] getParentColumns() {
		return parentColumns;
	}

	public DataTable getChildTable() {
		if(null != childColumns && childColumns.length > 0){
			return childColumns[0].getTable();
		}
		else{
			throw new UnsupportedOperationException("Property not accessible because 'Object reference not set to an instance of an object'");
		}
	}

	public DataTable getParentTable() {
		if(null != parentColumns && parentColumns.length > 0){
			return parentColumns[0].getTable();
		}
		else{
			throw new UnsupportedOperationException("Property not accessible because 'Object reference not set to an instance of an object'");
		}
	}

	public DeleteAction getAcceptRejectRule() {
		return acceptRejectRule;
	}

	//
	// methods
	//

	/** Verify and link this ForeignKeyConstraint with the given constraint collection. */
	@Override
	protected void bind(ConstraintCollection collection) throws ConstraintException, ConstraintException2 {
		// The constraint has to be added to the child table's collection.
		if (collection.getOwner() != getChildTable()){
			throw new ConstraintException("This constraint cannot be added since ForeignKey doesn't belong to table "+getParentTable().getName()+".");
		}
		//
		validateColumns(parentColumns, childColumns);
		//
		linkUniqueKey(collection, parentColumns);
		// with constraints enabled the child table must not have orphaned rows
		if (
				
				(((getChildTable().getDataSet() != null) && 
						(getChildTable().getDataSet().isConstraintsEnabled()))) || 
						((getChildTable().getDataSet() == null) && (getChildTable().isEnabled()))
				) {
			if (this.hasOrphanValues()) {
				throw new IllegalArgumentException("This constraint cannot be enabled as not all values have corresponding parent values.");
			}
		}
	}

	/** Test that the columns are not null, or different lengths, or from multiple tables and not expression columns. */
	private void validateColumns(Column[] parents, Column[] children) throws ConstraintException {
		if ((null == parents) || (null == children)) {
			throw new IllegalArgumentException();
		}
		if ((parents.length < 1) || (children.length < 1)) {
			throw new IllegalArgumentException("Neither ParentColumns or ChildColumns can't be zero length.");
		}
		if (parents.length != children.length) {
			throw new IllegalArgumentException("Parent columns and child columns must be the same length.");
		}
		DataTable parentTable = parents[0].getTable();
		DataTable childTable = children[0].getTable();
		for (int i = 0; i < parents.length; i++) {
			Column parent = parents[i];
			Column child = children[i];
			if (null == parent.getTable()) {
				throw new IllegalArgumentException(
						"All columns must belong to a table. ColumnName: "+parent.getName()+" does not belong to a table."
				);
			}
			if (parentTable != parent.getTable()) {
				throw new ConstraintException("Parent columns must all belong to the same table.");
			}
			if (null == child.getTable()) {
				throw new IllegalArgumentException(
						"All columns must belong to a table. ColumnName: "+child.getName()+" does not belong to a table."
				);
			}
			if (childTable != child.getTable()) {
				throw new ConstraintException("Child columns must all belong to the same table.");
			}
			// expression columns cannot take part in a constraint
			if (parent.getExtra() != null) {
				throw new IllegalArgumentException(
						StringUtils2.format("Cannot create a constraint based on Expression column {0}.", new Object[] { parent.getName() })
				);
			}
			if (child.getExtra() != null) {
				throw new IllegalArgumentException(
						StringUtils2.format("Cannot create a constraint based on Expression column {0}.", new Object[] { child.getName() })
				);
			}
		}
	}

	/** Find the unique constraint on the parent table that corresponds to the given parent columns, or
		construct one from the columns and add it to the parent table, and assign it to this constraint */
	private void linkUniqueKey(ConstraintCollection collection, Column[] parents) throws ConstraintException, ConstraintException2 {
		if (null == parents) {
			throw new IllegalArgumentException("ParentColumns can't be null");
		}

		UniqueConstraint unTemp = null;
		// When no matching unique constraint exists on the parent table, one is created and added
		// there.
		if (parents[0] != null) {
			unTemp = UniqueConstraint.findConstraint(parents[0].getTable().getConstraints(), parents);
		}
		if (null == unTemp) {
			unTemp = new UniqueConstraint(parents, false);
			parents[0].getTable().getConstraints().add(unTemp);
		}
		uniqueKey = unTemp;
		uniqueKey.setOwner(this);
	}

	/** test if any child row has no matching parent row */
	private boolean hasOrphanValues() {
		// A table outside any DataSet is never reported as having orphans.
		if ((getChildTable().getDataSet() == null) || (getParentTable().getDataSet() == null)) {
			return false;
		}
		boolean orphans = false;

		for (Row row: getChildTable().getRows()) {
			// A child row is acceptable when any key column is null or when a parent row with
			// matching values exists.
			if (row.containsNull(childColumns) || getParentTable().isKeyMatch(parentColumns, childColumns, row)) {
				continue;
			}

			// mark every orphaned row with an error message
			orphans = true;
			String[] values= new String[childColumns.length];
			for (int j= 0; j < childColumns.length; j++) {
				// The key values are joined with commas, for example "3,7", and passed as the
				// error detail.
				values[j] = row.getValue(childColumns[j]).toString();
			}
			String detail = StringUtils2.join(",", values);
			String message = StringUtils2.format(
					"ForeignKeyConstraint {0} requires the child key values ({1}) to exist in the parent table.",
					new Object[] {this.getName()}
			);
			row.setErrorMessage(message, detail);
		}

		return orphans;
	}
}
