/*
 * Forward-only cursor over formula text. The position starts at 0 and only moves ahead, and a null
 * text counts as already at the end.
 */
package com.zaldavan.style;

import imaging.CharClass;
import imaging.StringUtils2;

class StringCursor {
	private String text;
	private int position;

	StringCursor(String text) {
		this.text = text;
	}

	void advance() {
		position++;
	}

	boolean matchAndSkip(String opString) {
		// regionMatches returns false when the operator would run past the end, so matching near
		// the end does not throw.
		if(text.regionMatches(position, opString, 0, opString.length())) {
			position += opString.length();
			return true;
		}

		return false;
	}

	void skipWhitespace() {
		while(!atEnd() && CharClass.isWhitespace(current())) {
			advance();
		}
	}

	boolean seekAny(char[] chars) {
		// Moves to the next occurrence of any given character at or after the cursor. When there
		// is none, the cursor moves to the end and the method returns false.
		position = StringUtils2.indexOfAnyFrom(text, chars, getPosition());
		if(position < 0) {
			position = text.length();
			return false;
		}
		else {
			return true;
		}
	}

	String getText() {
		return text;
	}

	int getPosition() {
		return position;
	}

	/**
	 * Throws past the end, so callers check atEnd first.
	 */
	char current() {
		return text.charAt(position);
	}

	boolean atEnd() {
		return text == null || position >= text.length();
	}
}
