package imaging;

import java.awt.Font;

/**
 * Splits a word into runs that the font can show and runs that it cannot; isFallback tells which
 * kind the last token read was, so that those runs can take a fallback font.
 */
class WordScanner {
	private final String text;
	private final Font font;
	private int position;
	private boolean fallback;

	WordScanner(String text, FontSettings font) {
		this.text = text;
		this.font = FontHelper.createFont(font.getFamilyName(), font.getSize(), font.getStyle());
	}

	boolean hasMoreTokens() {
		return this.position < this.text.length();
	}

	/**
	 * Needs hasMoreTokens; at the end codePointAt throws. A token always holds at least its first
	 * code point.
	 */
	String nextToken() {
		int start = this.position;
		// The kind of run is fixed by its first code point.
		this.fallback = !this.font.canDisplay(this.text.codePointAt(start));
		while (this.position < this.text.length()) {
			int c = this.text.codePointAt(this.position);
			if (this.font.canDisplay(c) == this.fallback) {
				break;
			}
			// charCount steps over a surrogate pair whole, so a supplementary character is never
			// split across tokens.
			this.position += Character.charCount(c);
		}
		return this.text.substring(start, this.position);
	}

	boolean isFallback() {
		return this.fallback;
	}
}
