/*
 * Holds a line style and two integers, and copies itself by clone. The style is replaced by its
 * own copy when present, so the copy does not share the source's style object; a null style stays
 * null.
 */
package com.zaldavan.style;

class SegmentState implements Cloneable {
	private LineStyle value; 
	private int index; 
	private int count; 

	SegmentState copy() { 
		SegmentState copy = (SegmentState)cloneObject(); 
		if (value != null) {
			copy.value = value.copy(); 
		} 
		copy.index = index; 
		copy.count = count; 
		return copy; 
		} 

	LineStyle getRotation() { 
		return this.value; 
	} 

	void setRotation(LineStyle value) { 
		this.value = value; 
	} 

	int getRig() { 
		return this.index; 
	} 

	void setRig(int value) { 
		this.index = value; 
	} 

	int getDirection() { 
		return this.count; 
	} 

	void setDirection(int value) { 
		this.count = value; 
		} 

	protected Object cloneObject() { 
		try { 
			return clone(); 
		} catch (CloneNotSupportedException exc) {	
			throw new IllegalStateException(exc);
		} } 
}
