package com.zaldavan.style;

/**
 * Splits run text into events for a {@link NodeVisitor2}: special characters (breaks, tab,
 * non-breaking space and hyphens) get their own callback, other text goes out in pieces of one
 * font type (1 East Asian, 2 complex script, 3 Latin) through visitNamedNode. Also brings field
 * results up to date before the writers read them.
 */
class TextRunWriter {
	private NodeVisitor2 visitor;
	private int defaultFontType;

	/** The settings are the document's; text of no script class gets defaultFontType. */
	TextRunWriter(NodeVisitor2 visitor, FormatState settings, int defaultFontType) {
		this.visitor = visitor;
		this.defaultFontType = defaultFontType;
	}

	void processRun(BaseLayoutEntity node) throws Exception {
		emitText(node.getTextContent(), node.getCursor());
	}

	void emitText(String text, CharacterFormat format) throws Exception {
		int start = 0;
		int type = -1;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			int charType = isSpecial(ch) ? -1 : fontTypeOf(ch);
			if (charType != type || charType == -1) {
				if (i > start && type != -1)
					visitor.visitNamedNode(format, text.substring(start, i), type);
				start = i;
				type = charType;
			}
			if (charType == -1) {
				emitSpecial(format, ch);
				start = i + 1;
			}
		}
		if (start < text.length() && type != -1)
			visitor.visitNamedNode(format, text.substring(start), type);
	}

	/** GOTOBUTTON and MACROBUTTON: the display text is their result. */
	void processParagraph(FieldBase field) throws Exception {
		field.update();
	}

	/** SYMBOL: the character is built as the result. */
	void processElement(FieldBase field) throws Exception {
		field.update();
	}

	/** A field that this library can compute: its result is brought up to date. */
	void processRuns(FieldBase field) throws Exception {
		if (!field.isLocked())
			field.update();
	}

	private static boolean isSpecial(char ch) {
		switch (ch) {
			case '\u000B': case '\r': case '\f': case '\u000E': case '\t': case '\u00A0': case '\u001E': case '\u001F':
				return true;
		}
		return false;
	}

	private void emitSpecial(CharacterFormat format, char ch) throws Exception {
		switch (ch) {
			case '\u000B': visitor.visitStart(format); break; // line break
			case '\r': visitor.visitEnd(format); break; // paragraph break
			case '\f': visitor.visitText(format); break; // page break
			case '\u000E': visitor.visitTag(format); break; // column break
			case '\t': visitor.visitComment(format); break;
			case '\u00A0': visitor.visitAttribute(format); break;
			case '\u001E': visitor.visitEntity(format); break; // non-breaking hyphen
			case '\u001F': visitor.visitScript(format); break; // optional hyphen
		}
	}

	private int fontTypeOf(char ch) {
		switch (Character.UnicodeScript.of(ch)) {
			case ARABIC: case HEBREW: case SYRIAC: case THAANA: case THAI: case DEVANAGARI: case BENGALI: case TAMIL:
				return 2;
			case HAN: case HIRAGANA: case KATAKANA: case HANGUL: case BOPOMOFO: case YI:
				return 1;
			case LATIN: case GREEK: case CYRILLIC:
				return 3;
			default:
				return defaultFontType;
		}
	}
}
