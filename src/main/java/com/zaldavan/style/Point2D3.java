/*
 * Mutable pair of doubles, read through getWidth and getHeight, plus an int preset starting at 1.
 * copy() uses Object.clone, copying all three fields.
 */
package com.zaldavan.style;

class Point2D3 implements Cloneable {
	private double x;
	private double y;
	private int scale = 1;
	
	Point2D3 copy() {
		return (Point2D3) cloneObject();
	}
	
	double getWidth() {
		return x;
	}
	
	void setWidth(double d) {
		x = d;
	}
	
	double getHeight() {
		return y;
	}
	
	void setHeight(double d) {
		y = d;
	}
	
	int getPreset() {
		return scale;
	}
	
	void setPreset(int i) {
		scale = i;
	}
	
	protected Object cloneObject() {
		try {
			return clone();
		} catch (CloneNotSupportedException clonenotsupportedexception) {
			// Cannot occur while the class implements Cloneable; wrapping it spares callers a
			// checked exception.
			throw new IllegalStateException(clonenotsupportedexception);
		}
	}
}
