package com.zaldavan.style;

/**
 * A text node of the parse tree; markup characters in its text are escaped when it is written.
 */
class EscapedTextNode extends Node3 {

	private String text;
	private boolean visible;

	EscapedTextNode(String text) {
		this.text = text;
		}


	String getText() {
		return text;
		}


	@Override
	void appendTo(StringBuilder sb, NodeVisitor visitor) {
		// Only &, < and > are escaped and quotes pass through, so the output fits element content,
		// not attribute values.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				default: sb.append(c);
				}
			}
		}


	/**
	 * Inside pre-formatted elements any text is visible content; elsewhere only text that is not
	 * all whitespace.
	 */
	@Override
	void setExpanded(boolean insidePreFormattedElement) {
		// trim drops characters up to U+0020, so outside pre-formatted elements " \n\t" is not
		// visible. Until this is called, visible is false.
		visible = insidePreFormattedElement ? text.length() > 0 : text.trim().length() > 0;
		}


	/** A text node is never an element child. */
	@Override
	boolean isLeaf() {
		return false;
		}


	@Override
	boolean isBlock() {
		return visible;
		}
	}
