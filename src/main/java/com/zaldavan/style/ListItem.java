/*
 * Collects the text of one parsed line with its indent, its nesting level, an optional numbering
 * label and a page-break flag.
 */
package com.zaldavan.style;

import imaging.TextBuilders;

class ListItem {

	private StringBuilder text = new StringBuilder();
	private int indent;
	private int level;

	private int wordCount = 0;
	private NumberingLabel numbering;
	private boolean pageBreak;

	int getIndent() {
		return indent;
	}

	int getLevel() {
		return level;
	}

	void setLevel(int level) {
		this.level = level;
	}

	NumberingLabel getNumbering() {
		return numbering;
	}

	void setNumbering(NumberingLabel numbering) {
		this.numbering = numbering;
	}

	boolean isPageBreak() {
		return pageBreak;
	}

	void setPageBreak(boolean pageBreak) {
		this.pageBreak = pageBreak;
	}

	String getText() {
		return text.toString();
	}

	/**
	 * Words are joined by a single space and none goes before the first, so appending "a" and then
	 * "b" gives "a b".
	 */
	void appendWord(String word) {
		if (text.length() != 0) {
			text.append(" ");
		}

		text.append(word);
		wordCount++;
	}
}
