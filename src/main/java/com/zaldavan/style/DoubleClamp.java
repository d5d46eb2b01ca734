/*
 * Clamps value into min..max, e.g. (0, 7, 5) gives 5.
 */
package com.zaldavan.style;

class DoubleClamp implements ProjectionFn3 {
	@Override
	public double project3(double min, double value, double max) {
		return value < min?min:(value > max?max:value);
	}
}
