package com.zaldavan.style;

/**
 * A piece of a run's text and the font that shows it; a null font name means the run's own font.
 */
class TextSegment {
	private final String text;
	private final String fontName;

	TextSegment(String text) {
		// With no font name, the run's own font shows the text.
		this(text, null);
	}

	TextSegment(String text, String fontName) {
		this.text = text;
		this.fontName = fontName;
	}
}
