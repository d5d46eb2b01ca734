/*
 * Holds layout settings with fixed defaults and plain get and set pairs. isModified reports
 * whether any field differs from its default. copy returns a field-by-field clone, and because
 * every field is a primitive or a String, the copy changes independently of the original.
 */
package com.zaldavan.style;

import imaging.Checks;

class MathProperties implements Cloneable {
	private int spacingBefore = 0;

	private int spacingAfter = 0;

	private int lineRule = 1;

	private boolean autoSpacing = true;

	private int alignment = 0;

	private int leftIndent;

	private int rightIndent;

	private int firstLineIndent;

	private int hangingIndent;

	private String styleName = "";
	private int listLevel = 1;
	private int lineCount;
	private int columnCount;
	private boolean keepTogether;
	private int pageWidth = 1440;
	private boolean bidi;

	MathProperties copy() {
		return (MathProperties) cloneObject();
	}

	/**
	 * Each comparison mirrors one field's initial value, so a new field or a changed default must
	 * be added here as well or isModified will miss it.
	 */
	boolean isModified() {
		return (spacingBefore != 0) || (spacingAfter != 0)
				|| (lineRule != 1) || !autoSpacing
				|| (alignment != 0) || (leftIndent != 0)
				|| (rightIndent != 0) || (firstLineIndent != 0)
				|| (hangingIndent != 0) || !"".equals(styleName)
				|| (listLevel != 1) || (lineCount != 0)
				|| (columnCount != 0) || keepTogether
				|| (pageWidth != 1440) || bidi;
	}

	int getSpacingBefore() {
		return spacingBefore;
	}

	void setSpacingBefore(int value) {
		this.spacingBefore = value;
	}

	int getSpacingAfter() {
		return spacingAfter;
	}

	void setSpacingAfter(int value) {
		this.spacingAfter = value;
	}

	int getLineRule() {
		return lineRule;
	}

	void setLineRule(int value) {
		this.lineRule = value;
	}

	boolean isAutoSpacing() {
		return autoSpacing;
	}

	void setAutoSpacing(boolean value) {
		this.autoSpacing = value;
	}

	int getLeftIndent() {
		return leftIndent;
	}

	void setLeftIndent(int value) {
		this.leftIndent = value;
	}

	int getRightIndent() {
		return rightIndent;
	}

	void setRightIndent(int value) {
		this.rightIndent = value;
	}

	int getAlignment() {
		return alignment;
	}

	void setAlignment(int value) {
		// Only -1 is rejected; any other int, including other negatives, is stored as given.
		if (value == -1) {
			throw new IllegalArgumentException(
					"This enum value is not allowed.");
		}

		this.alignment = value;
	}

	int getFirstLineIndent() {
		return firstLineIndent;
	}

	void setFirstLineIndent(int value) {
		this.firstLineIndent = value;
	}

	int getHangingIndent() {
		return hangingIndent;
	}

	void setHangingIndent(int value) {
		this.hangingIndent = value;
	}

	String getStyleName() {
		return styleName;
	}

	void setStyleName(String value) {
		// A value that Checks.hasText rejects is ignored, and the previous name is kept.
		if (Checks.hasText(value)) {
			this.styleName = value;
		}
	}

	int getListLevel() {
		return listLevel;
	}

	void setListLevel(int value) {
		// Follows the same rule as setAlignment: -1 throws and every other value is stored without
		// a check.
		if (value == -1) {
			throw new IllegalArgumentException(
					"This enum value is not allowed.");
		}

		this.listLevel = value;
	}

	int getLineCount() {
		return lineCount;
	}

	void setLineCount(int value) {
		this.lineCount = value;
	}

	int getColumnCount() {
		return columnCount;
	}

	void setColumnCount(int value) {
		this.columnCount = value;
	}

	boolean isKeepTogether() {
		return keepTogether;
	}

	void setKeepTogether(boolean value) {
		this.keepTogether = value;
	}

	int getPageWidth() {
		return pageWidth;
	}

	void setPageWidth(int value) {
		this.pageWidth = value;
	}

	boolean isBidi() {
		return bidi;
	}

	void setBidi(boolean value) {
		this.bidi = value;
	}

	protected Object cloneObject() {
		// Object.clone cannot throw here because the class implements Cloneable; the wrap exists
		// only to satisfy the checked exception.
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
