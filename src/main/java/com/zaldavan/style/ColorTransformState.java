/*
 * Holds a name and an encoded color, and copies itself through Object.clone. copy() keeps the name
 * but resets the color to ByteEncoder.EMPTY, so a copy never carries the source's color.
 */
package com.zaldavan.style;

import imaging.ByteEncoder;

class ColorTransformState implements Cloneable { 
	private ByteEncoder color = ByteEncoder.EMPTY; 
	private String name; 

	ColorTransformState copy() {
		ColorTransformState copy = (ColorTransformState)duplicate(); 
		copy.setColor(ByteEncoder.EMPTY); 
		return copy; 
		} 

	String getName() { 
		return name; 
	} 

	void setName(String name) { 
		this.name = name; 
	} 

	void setColor(ByteEncoder color) { 
		this.color = color; 
	} 

	protected Object duplicate() {
		try {
			return clone(); 
		} catch (CloneNotSupportedException exc) {
			// The class implements Cloneable, so this branch only turns the checked exception into
			// an unchecked one.
			throw new IllegalStateException(exc); 
		} 
	} 
}
