/*
 * Holds a long and a float that are set only in the constructor and read through two getters.
 */
package com.zaldavan.style;

class LongFloatPair {
	private long longValue;
	private float floatValue;

	LongFloatPair(long longValue, float floatValue) {
		this.longValue = longValue;
		this.floatValue = floatValue;
	}

	long getLongValue() {
		return longValue;
	}

	float getFloatValue() {
		return floatValue;
	}
}
