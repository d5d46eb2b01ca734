/*
 * Holds four page margins as ints, with value equality, a hash, a shallow copy, and a check for
 * whether all four still equal their initial values.
 */
package com.zaldavan.style;

import imaging.ObjectUtils;

class PageMargins implements Cloneable {
	/**
	 * Left and bottom start at 45720, top and right at 91440; isDefault tests exactly these
	 * numbers, so both places must change together.
	 */
	private int marginLeft = 45720;
	private int marginTop = 91440;
	private int marginRight = 91440;
	private int marginBottom = 45720;

	PageMargins copy() {
		return (PageMargins) cloneObject();
	}

	/**
	 * Returns false for null and true for the same instance; otherwise all four margins must
	 * match.
	 */
	boolean sameAs(PageMargins other) {
		if (ObjectUtils.isSameReference(null, other))
			return false;
		if (ObjectUtils.isSameReference(this, other))
			return true;
		return other.marginLeft == marginLeft && other.marginTop == marginTop && other.marginRight == marginRight && other.marginBottom == marginBottom;
	}

	@Override
	public boolean equals(Object o) {
		if (ObjectUtils.isSameReference(null, o))
			return false;
		if (ObjectUtils.isSameReference(this, o))
			return true;
		// The exact class must match, so a subclass instance never equals a PageMargins.
		if (o.getClass() != PageMargins.class)
			return false;
		return sameAs((PageMargins) o);
	}

	@Override
	public int hashCode() {
		// Folds the margins in the order left, top, right, bottom with multiplier 397; int
		// overflow simply wraps.
		return (((marginLeft * 397 ^ marginTop) * 397 ^ marginRight) * 397 ^ marginBottom);
	}

	int getMarginBottom() {
		return marginBottom;
	}

	void setMarginBottom(int value) {
		marginBottom = value;
	}

	int getMarginLeft() {
		return marginLeft;
	}

	void setMarginLeft(int value) {
		marginLeft = value;
	}

	int getMarginTop() {
		return marginTop;
	}

	void setMarginTop(int value) {
		marginTop = value;
	}

	int getMarginRight() {
		return marginRight;
	}

	void setMarginRight(int value) {
		marginRight = value;
	}

	boolean isDefault() {
		return marginLeft == 45720 && marginTop == 91440 && marginRight == 91440 && marginBottom == 45720;
	}

	/**
	 * Object.clone copies the four int fields. Since the class implements Cloneable, the catch
	 * only wraps the checked exception.
	 */
	protected Object cloneObject() {
		try {
			return clone();
		}
		catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
