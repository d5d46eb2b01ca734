/*
 * Describes a label found at the start of a line: its style, its number parts, its literal text,
 * its indent, and links to the earlier items it continues. The parser uses isSibling and
 * matchesNumbering to find those items.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class NumberingLabel {

	private NumberingStyle style;
	private String text;
	private String[] numbers;
	private int index;
	private ListItem prevItem;
	private ListItem nextItem;

	NumberingLabel(NumberingStyle style, String[] numbers, String numberingText) {
		if (style == null) {
			throw new IllegalArgumentException("numberingStyle");
		}

		if (numbers == null) {
			throw new IllegalArgumentException("numbers");
		}

		if (numberingText == null) {
			throw new IllegalArgumentException("numberingText");
		}

		this.style = style;
		this.numbers = numbers;
		text = numberingText;
	}

	int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	ListItem getNextItem() {
		return nextItem;
	}

	void setNextItem(ListItem value) {
		nextItem = value;
	}

	ListItem getPrevItem() {
		return prevItem;
	}

	void setPrevItem(ListItem value) {
		prevItem = value;
	}

	NumberingStyle getStyle() {
		return style;
	}

	String getText() {
		return text;
	}

	String[] getNumbers() {
		return numbers;
	}

	/**
	 * A bullet is always depth 0. Otherwise the depth is the part count minus one, so two parts
	 * give depth 1.
	 */
	int getDepth() {
		return style.isBullet() ? 0 : numbers.length - 1;
	}

	/**
	 * True only when this label has one more part than n, shares n's multi-level style, has every
	 * leading part equal to n's parts and has a last part the style matches. Example: ["1","2"]
	 * against ["1"].
	 */
	boolean isSibling(NumberingLabel n) {
		if (!style.isMultiLevel() || style != n.getStyle() || !style.matches(this.getLastNumber())
				|| numbers.length - 1 != n.getNumbers().length) {
			return false;
		}

		for (int i = 0; i < numbers.length - 1; ++i) {
			if (!StringUtils2.equals(numbers[i], n.getNumbers()[i])) {
				return false;
			}
		}

		return true;
	}

	/**
	 * A bullet style matches by style alone. Otherwise the labels need the same part count and
	 * equal leading parts, and n's last part must equal this label's last part as the style
	 * formats it.
	 */
	boolean matchesNumbering(NumberingLabel n) {
		if (style != n.getStyle()) {
			return false;
		}

		if (style.isBullet()) {
			return true;
		}

		if (numbers.length != n.getNumbers().length) {
			return false;
		}

		for (int i = 0; i < numbers.length - 1; ++i) {
			if (!StringUtils2.equals(numbers[i], n.getNumbers()[i])) {
				return false;
			}
		}

		return StringUtils2.equals(style.formatNumber(getLastNumber()), n.getLastNumber());
	}

	boolean isBulletLike() {
		return style.isBullet() || (numbers.length == 1 && style.matches(numbers[0]));

	}

	String getLastNumber() {
		return numbers[numbers.length - 1];
	}
}
