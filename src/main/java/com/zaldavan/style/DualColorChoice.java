/*
 * Holds the two colors and the invert flag of a fill of kind 9, which DualColorFillApplier uses to
 * swap the first color for the second.
 */
package com.zaldavan.style;

import imaging.Doubles;

/**
 * Color substitution fill.
 */
class DualColorChoice extends DmlEffect {
	private FillSource firstColor;
	private FillSource secondColor;
	private boolean invert;

	@Override
	int getKind() {
		return 9;
	}

	@Override
	public int hashCode() {
		// Because XOR ignores order, swapping the two colors gives the same hash, and a null color
		// adds nothing.
		int code = getKind();
		if (getFirstColor() != null)
			code ^= getFirstColor().hashCode();
		if (getSecondColor() != null)
			code ^= getSecondColor().hashCode();
		code ^= Doubles.hash(isInvert());
		return code;
	}

	/**
	 * First color to be substituted.
	 */
	FillSource getFirstColor() {
		return firstColor;
	}

	void setFirstColor(FillSource value) {
		firstColor = value;
	}

	/**
	 * Substitution second color.
	 */
	FillSource getSecondColor() {
		return secondColor;
	}

	void setSecondColor(FillSource value) {
		secondColor = value;
	}

	boolean isInvert() {
		return invert;
	}

	void setInvert(boolean value) {
		invert = value;
	}
}
