/*
 * Unchecked exception for a layout in an invalid state, carrying only a message.
 */
package com.zaldavan.style;

class LayoutStateException extends IllegalStateException {	
	LayoutStateException(String message) {
		super(message);
	}
}
