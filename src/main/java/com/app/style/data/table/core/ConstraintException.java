/*
 * Checked exception for a constraint that cannot be registered, such as a duplicate constraint or
 * a reused name in ConstraintCollection.add.
 */
package com.app.style.data.table.core;

public class ConstraintException extends Exception {

	public ConstraintException(String message) {
		super(message);
	}

	public ConstraintException(Exception exception) {
		super(exception);
	}
}
