/*
 * Unchecked exception thrown when a row breaks a unique constraint.
 */
package com.app.style.data.table.core;

public class ConstraintViolationException extends RuntimeException {

	public ConstraintViolationException(String message) {
		super(message);
	}
}
