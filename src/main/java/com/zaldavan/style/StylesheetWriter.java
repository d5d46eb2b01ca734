/*
 * Writes the \stylesheet group from the document's style list, giving each style its own brace
 * group. A group holds the type word with the style index, then optional flag and link words, then
 * type-specific formatting, then the escaped name with an optional comma-separated alias, and
 * finally a semicolon. Styles of type 4 and indexes 11 and 12 are skipped. A type other than 1, 2
 * or 3 makes styleTypePrefix throw IllegalStateException. writeStylesheet stores the context in a
 * field, and the private writers depend on that field, so they are valid only during or after that
 * call.
 */
package com.zaldavan.style;

import imaging.Checks;


/**
 * Writes the style sheet.
 */
class StylesheetWriter {
	/**
	 * Set at the start of writeStylesheet and read by the private helpers.
	 */
	private RtfWriterContext context;

	/**
	 * Writes the style sheet.
	 * 
	 * @param context
	 *            the RTF creation context
	 * @exception Exception
	 *                on an error
	 */
	void writeStylesheet(RtfWriterContext context) throws Exception {
		this.context = context;
		this.context.getTokenWriter().lineBreak();

		// Opened here and closed by endGroup after the loop, so every style group is nested inside
		// it.
		this.context.getTokenWriter().openGroupWithWord("\\stylesheet");

		NodeCollection styles = context.getDocument().getStyles();

		for (int i = 0; i < styles.size(); i++) {
			ListNode2 sheet = styles.get(i);

			// Type 4 styles are skipped before any output, so they leave no empty group behind.
			if (sheet.getType() == 4)
				continue;

			// Indexes 12 and 11 are skipped, and the \sbasedon test below excludes the same two,
			// so no entry points at a style that was never written.
			if (sheet.getIndexValue() == 12
					|| sheet.getIndexValue() == 11)
				continue;

			this.context.getTokenWriter().lineBreak();
			this.context.getTokenWriter().writeOpenBrace();

			// The prefix comes from the style type; for example type 2 with index 10 gives \*\cs
			// followed by 10.
			this.context.getTokenWriter().writeControlWithValue(styleTypePrefix(sheet.getType()), sheet.getIndexValue());

			// \additive is written only for type 2 styles.
			if (sheet.getType() == 2)
				this.context.getTokenWriter().writeControlWord("\\additive");

			// Based-on style.
			if (sheet.getNextIndex() != 4095 && sheet.getNextIndex() != 12
					&& sheet.getNextIndex() != 11)
				this.context.getTokenWriter().writeControlWithValue("\\sbasedon", sheet.getNextIndex());

			// Next style.
			if (sheet.getType() == 1 && sheet.getLinkedIndex() != 4095)
				this.context.getTokenWriter().writeControlWithValue("\\snext", sheet.getLinkedIndex());

			// Each flag below adds its control word only when true; unset flags write nothing.
			if (sheet.isUnhideWhenUsedFlag())
				this.context.getTokenWriter().writeControlWord("\\sautoupd");

			if (sheet.isQuickFormatFlag())
				this.context.getTokenWriter().writeControlWord("\\shidden");

			// Linked style.
			if (sheet.getFollowingIndex() != 4095)
				this.context.getTokenWriter().writeControlWithValue("\\slink", sheet.getFollowingIndex());

			if (sheet.isHiddenFlag())
				this.context.getTokenWriter().writeControlWord("\\slocked");

			if (sheet.isRsidFlag())
				this.context.getTokenWriter().writeControlWord("\\spersonal");

			if (sheet.isPersonalComposeFlag())
				this.context.getTokenWriter().writeControlWord("\\scompose");

			if (sheet.isPersonalReplyFlag())
				this.context.getTokenWriter().writeControlWord("\\sreply");

			// A value of 0 writes no \styrsid.
			if (sheet.getTableIndexValue() != 0)
				this.context.getTokenWriter().writeControlWithValue("\\styrsid", sheet.getTableIndexValue());

			if (sheet.isAutoRedefineFlag())
				this.context.getTokenWriter().writeControlWord("\\ssemihidden");

			if (sheet.isLocked())
				this.context.getTokenWriter().writeControlWord("\\sqformat");

			// A value of 99 writes no \spriority.
			if (sheet.getOutlineLevelValue() != 99)
				this.context.getTokenWriter().writeControlWithValue("\\spriority", sheet.getOutlineLevelValue());

			if (sheet.isPersonalFlag())
				this.context.getTokenWriter().writeControlWord("\\sunhideused");

			// An unknown type has already thrown in styleTypePrefix above, so only types 1, 2 and
			// 3 reach this switch.
			switch (sheet.getType()) {
			case 1:
				writeParagraphStyle(sheet);
				break;

			case 2:
				writeCharacterStyle(sheet);
				break;

			case 3:
				// Type 3 styles get no formatting words, only their header words and name.
				writeTableStyle(sheet);
				break;

			default:
				throw new IllegalStateException("Unexpected style type.");
			}

			// The name is built from the built-in index and the style name, then escaped.
			this.context.getTokenWriter().writeEscaped(MathJcMapper.styleIdName(sheet.getBuiltinIndex(), sheet.getName()));

			String description = sheet.getStyleSheet().getAliasString(sheet, false);

			// The alias is added after a comma only when it has text; otherwise the name stands
			// alone.
			if (Checks.hasText(description)) {
				this.context.getTokenWriter().writeEscaped(",");
				this.context.getTokenWriter().writeEscaped(description);
			}

			// The semicolon ends the entry before its brace group closes.
			this.context.getTokenWriter().writeSemicolon();
			this.context.getTokenWriter().writeCloseBrace();
		}

		this.context.getTokenWriter().endGroup();
		this.context.getTokenWriter().lineBreak();
	}

	/**
	 * Writes the character formatting for the given style.
	 * 
	 * @param node
	 *            the style
	 * @exception Exception
	 *                on an error
	 */
	private void writeCharacterStyle(ListNode2 node) throws Exception {
		// Uses the character properties at slot 0, written without the extra option.
		context.getRunPropertyWriter().writeRunContent(node.getCharPropsFor(0), false);
	}

	/**
	 * Writes the paragraph and character formatting for the given style.
	 * 
	 * @param node
	 *            the style
	 * @exception Exception
	 *                on an error
	 */
	private void writeParagraphStyle(ListNode2 node) throws Exception {
		// Paragraph properties at slot 2 are written first, then character properties at slot 0.
		context.getParagraphStyleWriter().writeParagraph(node.getParagraphPropsFor(2), false, false);
		// paragraph
		context.getRunPropertyWriter().writeRunContent(node.getCharPropsFor(0), false); // character
	}

	/**
	 * Table styles write no formatting here.
	 * 
	 * @param node
	 *            the style
	 */
	private void writeTableStyle(ListNode2 node) {
	}

	/**
	 * Returns the prefix for the given style type.
	 * 
	 * @param type
	 *            the style type
	 * @return the prefix
	 */
	private static String styleTypePrefix(int type) {
		// Types 2 and 3 get the \* prefix form; type 1 gets plain \s.
		switch (type) {
		case 1:
			return "\\s";

		case 2:
			return "\\*\\cs";

		case 3:
			return "\\*\\ts";
		}

		throw new IllegalStateException("Unexpected style type.");
	}
}
