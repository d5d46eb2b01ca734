package imaging;

/**
 * Walks a text run by run: each run holds the characters that the font at their index can show,
 * or the ones that it cannot, and needsFallback tells which kind the current run is.
 */
public abstract class TextRun {
	private final String text;
	private int start;
	private int end;
	private boolean fallback;

	protected TextRun(String text) {
		this.text = text;
	}

	protected abstract Font2 getFontAt(int index);

	/**
	 * Moves to the next run; false once the text is used up.
	 */
	public boolean moveNext() {
		// The next run starts where the last one ended; end starts at 0, so the first run starts
		// at the beginning of the text.
		this.start = this.end;
		if (this.start >= this.text.length()) {
			return false;
		}
		// The first code point fixes the kind of the whole run.
		this.fallback = !hasGlyph(this.start);
		do {
			// Steps by whole code points so a surrogate pair is never split and every run holds at
			// least one.
			this.end += Character.charCount(this.text.codePointAt(this.end));
		} while (this.end < this.text.length() && hasGlyph(this.end) != this.fallback);
		return true;
	}

	public String getText() {
		return this.text.substring(this.start, this.end);
	}

	public boolean needsFallback() {
		return this.fallback;
	}

	private boolean hasGlyph(int index) {
		return getFontAt(index).getGlyphTable().getGlyph(this.text.codePointAt(index)) != null;
	}
}
