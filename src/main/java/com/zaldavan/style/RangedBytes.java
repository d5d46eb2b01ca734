/*
 * Pairs a byte array with the start and end positions it covers; the array is stored as given.
 */
package com.zaldavan.style;

class RangedBytes {
	private IntRange2 range;
	private byte[] data;

	RangedBytes(int start, int end, byte[] data) {
		this.range = new IntRange2(start, end);
		this.data = data;
	}

	IntRange2 getRange() {
		return this.range;
	}

	byte[] getData() {
		return this.data;
	}
}
