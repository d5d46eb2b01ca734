/*
 * Typed reader over chart properties that casts the values for option codes 6, 7, 8, 9 and 30.
 */
package com.zaldavan.style;

class LineFormat extends OptionHolder {

	public LineFormat(ChartProperties key) {
		super(key);
	}

	int getWidth() {
		// A null or differently typed value throws on the cast or unboxing.
		return (Integer) getOption(6);
	}

	boolean isDashed() {
		return (Boolean) getOption(7);
	}

	boolean isRounded() {
		return (Boolean) getOption(8);
	}

	public String getLabel() {
		return (String) getOption(9);
	}

	int getDashType() {
		return (Integer) getOption(30);
	}
}
