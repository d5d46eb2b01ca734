/*
 * Pairs an int array with its length and a boolean mark array two slots longer than the values.
 */
package com.zaldavan.style;

class MarkedIntArray {
	int count;
	int[] values;
	boolean[] marks;

	MarkedIntArray(int[] values) {
		this.values = values;
		this.count = values.length;
		marks = new boolean[count + 2];
	}
}
