/*
 * Represents one argument of a field code. It keeps the document range the scanner found and reads
 * its text from that range on demand. It formats the text according to the switch mode its parser
 * assigned. clearCache and perform drop the cached text, so the next getText scans the range
 * again.
 */
package com.zaldavan.style;

import java.util.Iterator;

import imaging.Checks;
import imaging.StringUtils2;

class FieldArgument implements FormatProvider, FieldFilter, FieldValueSource, NodeAction {
	private String text;

	private ListItemSource range;

	/**
	 * The class ParameterReader.classifyArgument gave this argument. 0 means plain unescaping with
	 * no token lookup.
	 */
	private int switchMode;
	private boolean flagged;

	FieldArgument(final String text, final ListItemSource range, final int switchMode) {
		this.text = text;
		this.range = range;
		this.switchMode = switchMode;
		// Computed once from the text given here; later rescans of the text do not change it.
		this.flagged = ReferenceRewriter.isPlainName(text);
	}

	String getValueText() throws Exception {
		return this.getValue(true);
	}

	String getValue(final boolean textOnly) throws Exception {
		return this.formatValue(textOnly, true);
	}

	// Important! If switchOnly=false argument tokens are not replaced.
	String formatValue(final boolean textOnly, final boolean switchOnly) throws Exception {
		if (!switchOnly || (this.switchMode == 0)) {
			return ReferenceRewriter.unescape(this.getText(), this.range, textOnly);
		}

		// With a switch mode, the plain text is looked up with TokenType.tokenValue. A hit is
		// returned, wrapped in quotes when formatting is kept and it holds whitespace (a b becomes
		// "a b"). A miss falls back to the unescaped text in the requested form.
		final String s1 = ReferenceRewriter.unescape(this.getText(), this.range, true);
		final String sw = TokenType.tokenValue(s1, this.switchMode);
		return (sw != null)
				? (textOnly || !Checks.hasWhitespace(sw) ? sw : StringUtils2.format("\"{0}\"", new Object[] { sw }))
				: (textOnly ? s1 : ReferenceRewriter.unescape(this.getText(), this.range, false));
	}

	boolean hasFieldCode() {
		final Iterator iterator = this.getFormatData().iterator();
		while (iterator.hasNext()) {
			// True as soon as any node in the range has type 22.
			if (((BookmarkElement) iterator.next()).getNodeType() == 22) {
				return true;
			}
		}
		return false;
	}

	@Override
	public FormatBase toFormat() throws Exception {
		return new TextVariant(this.getValueText());
	}

	/** The value as a field result takes it; the argument's range keeps its formatting. */
	@Override
	public FormatBase getValue() throws Exception {
		return this.toFormat();
	}

	@Override
	public ListItemSource getUndoValue() {
		return this.range;
	}

	@Override
	public ListItemSource getRange() {
		return this.range;
	}

	@Override
	public void clearCache() {
		this.text = null;
	}

	/** The action of the fields nested in this argument: once one is updated the text is read again. */
	@Override
	public void perform() {
		clearCache();
	}

	String getText() throws Exception {
		if (this.text == null) {
			// After clearCache the scanner reads this argument's range again to rebuild the text.
			this.text = StringScanner.scanArgument(this);
		}
		return this.text;
	}

	boolean isFlagged() {
		return this.flagged;
	}

	boolean isNumeric() {
		return !this.flagged && ValueCheck.isValidRange(this.range);
	}

	ListItemSource getFormatData() {
		return this.range;
	}
}
