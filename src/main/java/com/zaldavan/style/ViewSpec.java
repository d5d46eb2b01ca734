/*
 * Holds a transform matrix with x and y scale and skew, exposed through getters only.
 */
package com.zaldavan.style;

import imaging.Matrix;

class ViewSpec {
	private Matrix matrix;
	private float scaleX;
	private float scaleY;
	private float skew;
	
	ViewSpec(Matrix matrix, float scaleX, float scaleY, float skew) {
		this.matrix = matrix;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.skew = skew;
	}
	
	ViewSpec() {
		this(new Matrix(), 1.0f, 1.0f, 0.0f);
	}
	
	/**
	 * Each call builds a new instance with its own matrix, scales 1 and skew 0.
	 */
	static ViewSpec identity() {
		return new ViewSpec();
	}
	
	Matrix getMatrix() {
		return this.matrix;
	}
	
	float getScaleX() {
		return this.scaleX;
	}
	
	float getScaleY() {
		return this.scaleY;
	}
	
	float getSkew() {
		return this.skew;
	}
}
