/*
 * Carries one classified input line from the reader into item creation: its text after any label,
 * indent, type code, optional label and page-break flag.
 */
package com.zaldavan.style;

class ParsedLine {

	private String text;
	private int indent;
	private int type;
	private NumberingLabel numbering;
	private boolean pageBreak;

	/**
	 * Used for END and BLANK lines, which have empty text and indent 0.
	 */
	ParsedLine(int lineType) {
		this("", 0, lineType);
	}

	ParsedLine(String text, int indent, int t) {
		if (text == null) {
			throw new IllegalArgumentException("text");
		}

		type = t;
		this.text = text;
		this.indent = indent;
	}

	String getText() {
		return text;
	}

	int getIndent() {
		return indent;
	}

	int getType() {
		return type;
	}

	boolean isPageBreak() {
		return pageBreak;
	}

	void setPageBreak(boolean newValue) {
		pageBreak = newValue;
	}

	NumberingLabel getNumbering() {
		return numbering;
	}

	void setNumbering(NumberingLabel newValue) {
		numbering = newValue;
	}

}
