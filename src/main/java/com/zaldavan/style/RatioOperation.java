/*
 * Scales the first argument by the ratio of the second to the third: (4, 3, 2) gives 4 * 3 / 2 =
 * 6.
 */
package com.zaldavan.style;

class RatioOperation implements ProjectionFn3 {

	@Override
	public double project3(double tickLength, double darkTicksThreshold, double snapThreshold) {
		 return tickLength * darkTicksThreshold / snapThreshold;
	}
}
