package com.zaldavan.style;

class Point2D3 implements Cloneable {
	private double x;
	private double y;
	/**
	 * Scale starts at 1.
	 */
	private int scale = 1;
	
	Point2D3 copy() {
		return (Point2D3) cloneObject();
	}
	
	double getX() {
		return x;
	}
	
	void setX(double d) {
		x = d;
	}
	
	double getY() {
		return y;
	}
	
	void setY(double d) {
		y = d;
	}
	
	int getScale() {
		return scale;
	}
	
	void setScale(int i) {
		scale = i;
	}
	
	protected Object cloneObject() {
		try {
			return clone();
		} catch (CloneNotSupportedException clonenotsupportedexception) {
			throw new IllegalStateException(clonenotsupportedexception);
		}
	}
}
