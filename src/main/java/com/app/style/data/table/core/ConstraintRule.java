package com.app.style.data.table.core;

/**
 * Indicates the action that occurs when a DataTable's ForeignKeyConstraint is
 * enforced.
 */
public enum ConstraintRule {
	/** No action taken on related columns. */
	NONE,

	/** Delete or update related columns. */
	CASCADE,

	/** Set values in related columns to null. */
	SET_NULL,

	/** Set values in related columns to the default value. */
	SET_DEFAULT;
}
