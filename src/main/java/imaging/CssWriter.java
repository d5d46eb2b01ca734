package imaging;

/**
 * Builds CSS text: rules of "name: value;" declarations, optionally inside @media blocks. Compact
 * output leaves out the line breaks, indentation and spaces.
 */
class CssWriter {
	private final StringBuilder text = new StringBuilder();
	private final boolean compact;
	private int depth;

	CssWriter(boolean compact) {
		this.compact = compact;
	}

	void openMedia(String mediaType, String condition) {
		open("@media " + mediaType + " " + condition);
	}

	void endMedia() {
		close();
	}

	void openSelector(String selector) {
		open(selector);
	}

	void closeRule() {
		close();
	}

	void property(String name, String value) {
		indent();
		text.append(name).append(compact ? ":" : ": ").append(value).append(';');
		newLine();
	}

	void propertyWithLength(String name, float value, String unit) {
		property(name, formatLength(value, unit));
	}

	/**
	 * For example 10.5 and "pt" give "10.5pt".
	 */
	String formatLength(double value, String unit) {
		return NumberFormat2.formatDouble(value) + unit;
	}

	private void open(String header) {
		indent();
		text.append(header).append(compact ? "{" : " {");
		newLine();
		// Raised after the header is written, so the header sits at the outer level and its
		// declarations sit one tab deeper.
		depth++;
	}

	private void close() {
		// Lowered before indenting, so the brace lines up with its header. Opens and closes must
		// pair; a stray close leaves depth negative, which indents nothing.
		depth--;
		indent();
		text.append('}');
		newLine();
	}

	private void indent() {
		if (!compact) {
			for (int i = 0; i < depth; i++)
				text.append('\t');
		}
	}

	private void newLine() {
		if (!compact)
			text.append('\n');
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
