/*
 * Integer range from start to limit, carrying the TableDimensions entry it came from.
 */
package com.zaldavan.style;

class StyledRange extends IntRange2 {
	
	TableDimensions dimensions;

	StyledRange(int start, int limit, TableDimensions dimensions) {
		super(start, limit);
		this.dimensions = dimensions;
	}
}
