/*
 * Mutable holder for an x and y offset and a mirror flag per axis, with plain getters and setters;
 * fields start at 0 and false.
 */
package com.zaldavan.style;

class SizeInfo {
	
	private double xOffset;
	private double yOffset;
	private boolean xMirrored;
	private boolean yMirrored;

	double getXOffset() {
		return xOffset;
	}

	void setXOffset(double value) {
		xOffset = value;
	}

	double getYOffset() {
		return yOffset;
	}

	void setYOffset(double value) {
		yOffset = value;
	}
	
	boolean isXMirrored() {
		return xMirrored;
	}

	void setXMirrored(boolean value) {
		xMirrored = value;
	}

	boolean isYMirrored() {
		return yMirrored;
	}

	void setYMirrored(boolean value) {
		yMirrored = value;
	}
}
