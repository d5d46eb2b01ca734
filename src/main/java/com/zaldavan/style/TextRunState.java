package com.zaldavan.style;

class TextRunState implements Cloneable {
	String text = null;
	int start = 0;
	int length = 0;
	boolean bold = false;

	int hashCode = 0;
	
	// Creates a clone of the current state.
	TextRunState copy() {
		// The copy is shallow: the text reference is shared, while the primitive fields are
		// duplicated.
		return (TextRunState)this.cloneState();
	}
	
	/**
	 * The class implements Cloneable, so Object.clone cannot throw here; the checked exception is
	 * still caught and rethrown unchecked.
	 */
	protected Object cloneState() {
		Object clone = null;
		
		try {
			clone = this.clone();
		}
		catch(CloneNotSupportedException ex) {
			// This should never happen!
			throw new IllegalStateException(ex);
		}
		
		return clone;
	}
}
