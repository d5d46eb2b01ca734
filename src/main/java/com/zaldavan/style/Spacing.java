/*
 * Holds leading, top and trailing spacing values. Each setter rejects negatives with
 * IllegalArgumentException, so all three stay at zero or above.
 */
package com.zaldavan.style;

import imaging.MathUtil;

class Spacing {
	static Spacing ZERO = new Spacing(0, 0);

	private int leading;
	private int top;

	private int trailing;

	/**
	 * Initialize Spacing with the given leading value.
	 */
	Spacing(int uniformValue) {

		setLeading(uniformValue);

	}

	Spacing(int uniformValue, int topValue) {

		this(uniformValue);

		setTop(topValue);
	}

	static Spacing ofTrailing(int value) {
		Spacing spacing = new Spacing(0);
		spacing.setTrailing(value);
		return spacing;
	}


	int getLeading() {
		return leading;
	}

	void setLeading(int value) {
		if (value < 0)
			throw new IllegalArgumentException("Parameter name: value");

		leading = value;
	}

	int getTrailing() {
		return trailing;
	}

	void setTrailing(int value) {
		if (value < 0)
			throw new IllegalArgumentException("Parameter name: value");

		trailing = value;
	}


	int getMaxSide() {
		return Math.max(getLeading(), getTrailing());
	}

	/**
	 * Returns trailing, but when it is below leading it is raised to ceilingDivide of their sum by
	 * 2; for example, trailing 1 and leading 4 give ceilingDivide(5, 2).
	 */
	int getEffectiveTrailing() {
		int value = getTrailing();

		if (value < getLeading())
			value = MathUtil.ceilingDivide(getTrailing() + getLeading(), 2);

		return value;
	}



	int getTop() {
		return top;
	}

	void setTop(int value) {
		if (value < 0)
			throw new IllegalArgumentException("Parameter name: value");

		top = value;
	}

	boolean hasTop() {
		return top > 0;
	}


	/**
	 * Trailing is not checked: a Spacing with only trailing set returns false here.
	 */
	boolean hasAnySpacing() {
		return getLeading() > 0 || getTop() > 0;
	}

}
