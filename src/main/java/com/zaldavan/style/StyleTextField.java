package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.StringUtils2;

/**
 * Field for accessing text of a given style.
 * 
 * The field accepts the switches:
 * 
 * <pre>
 * [\\l] [\\n] [\\s] [\\p] [\\r] [\\t] [\\w]
 * </pre>
 */
public class StyleTextField extends FieldBase implements ResultProvider {

	private static final AttributeIndex SWITCHES = new AttributeIndex("\\l", "\\n", "\\s", "\\p", "\\r",
			"\\t", "\\w");

	@Override
	int getKind() {
		// Always reports result kind 2, whatever the switches.
		return 2;
	}

	@Override
	FieldResult resolveResult() throws Exception {
		// The update request and the scheduled release happen before the lookup, so they apply
		// even when no styled text is found.
		setFlag(1);

		getTreeCompiler().applyActionAt(new SingleReleaser(this.getContext()), 2);

		TextRange pair = StyleNameSearch.findStyleByName(this, getStyleName());
		if (pair == null)
			return new ValueRenderer(this, "Error! No text of specified style in document.");
		
		// The checks run in precedence order \\n, \\s, \\r, \\w, \\p; the first set switch decides
		// the text.
		if (isNumbered()) {
			String str = ReferenceField.resolveText(pair.getParagraph());
			return new TextFieldResult(this, str);
		}
		
		if (isSpaced()) {
			String str = ReferenceField.trimText(pair.getParagraph());
			return new TextFieldResult(this, str);
		}
		
		if (isRight()) {
			String str = ReferenceField.buildReferenceText(pair.getParagraph(), getStart().getFirstChild());
			return new TextFieldResult(this, str);
		}
		
		if (isWord()) {
			String str = ReferenceField.resolveNumber(pair.getParagraph());
			return new TextFieldResult(this, str);
		}
		
		if (isPageNumberFlag())
			return new TextFieldResult(this, pair.followsField() ? "below" : "above");
		else
			return new TextFieldResult(this, extractText(pair), 1);
	}

	/**
	 * Takes the paragraph text between the two indexes, in either order, trimmed and cut to 256
	 * characters.
	 */
	private static String extractText(TextRange pair) throws Exception {
		String text = "";
		int bookmarkSize = 0;
		final int MAX_BOOKMARK_LENGTH = 256;
		if (pair.hasRange()) {
			int lower = Math.min(pair.getFirstIndex(), pair.getLastIndex());
			int upper = Math.max(pair.getFirstIndex(), pair.getLastIndex());

			text = StringUtils2.trim(TextExtractor.extract(pair.getParagraph().getChildNodes().get(lower), true,
					pair.getParagraph().getChildNodes().get(upper), true, true));
			if (text.length() > MAX_BOOKMARK_LENGTH) {
				text = text.substring(0, 0 + MAX_BOOKMARK_LENGTH);
			}
			bookmarkSize = text.length();
		}

		// The continuation text is appended only when the extracted text is shorter than 256
		// characters, so a cut text never gets it.
		if (bookmarkSize < MAX_BOOKMARK_LENGTH) {
			if (pair.hasContinuation()) {
				text = StringUtils2.concatStrings(text, TextPatterns.CONTINUATION);
			}
		}

		return text;
	}

	@Override
	@Unstable
	@Deprecated
	public int classifySwitch(String name) {
		switch (SWITCHES.indexOf(name)) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			return 1;
		default:
			return 0;
		}
	}

	@Override
	@Unstable
	@Deprecated
	public int classifyArgument(int index) {
		// Argument 0 has arity 1; every other index has arity 0.
		return index == 0 ? 1 : 0;
	}

	/**
	 * Returns the name of the style to search for.
	 */
	public String getStyleName() throws Exception {
		return this.getFieldCode().getArgumentText(0);
	}

	/**
	 * Sets the style name for this field to look for.
	 * 
	 * @param name
	 *            the style name
	 * @updates this
	 * @ensures this.getStyleName() == name
	 * @throws Exception
	 */
	public void setStyleName(String name) throws Exception {
		this.getFieldCode().setArgument(0, name);
	}

	/**
	 * Returns a boolean indicating if the {@code \\l} switch is set.
	 */
	public boolean isLeft() throws Exception {
		return this.getFieldCode().hasSwitch("\\l");
	}

	/**
	 * Sets the {@code \\l} switch.
	 */
	public void setLeft(boolean e) throws Exception {
		this.getFieldCode().setSwitchBoolean("\\l", e);
	}

	/**
	 * Returns a boolean indicating if the {@code \\n} switch is set.
	 */
	public boolean isNumbered() throws Exception {
		return this.getFieldCode().hasSwitch("\\n");
	}

	/**
	 * Sets the {@code \\n} switch.
	 */
	public void setNumbered(boolean e) throws Exception {
		this.getFieldCode().setSwitchBoolean("\\n", e);
	}

	/**
	 * Returns a boolean indicating if the {@code \\p} switch is set.
	 */
	public boolean isPageNumberFlag() throws Exception {
		return this.getFieldCode().hasSwitch("\\p");
	}

	/**
	 * Sets the {@code \\p} switch.
	 */
	public void setPageNumber(boolean e) throws Exception {
		this.getFieldCode().setSwitchBoolean("\\p", e);
	}

	/**
	 * Returns a boolean indicating if the {@code \\r} switch is set.
	 */
	public boolean isRight() throws Exception {
		return this.getFieldCode().hasSwitch("\\r");
	}

	/**
	 * Sets the {@code \\r} switch.
	 */
	public void setRight(boolean e) throws Exception {
		this.getFieldCode().setSwitchBoolean("\\r", e);
	}

	/**
	 * Returns a boolean indicating if the {@code \\t} switch is set.
	 */
	public boolean isTab() throws Exception {
		return this.getFieldCode().hasSwitch("\\t");
	}

	/**
	 * Sets the {@code \\t} switch.
	 */
	public void setTab(boolean e) throws Exception {
		this.getFieldCode().setSwitchBoolean("\\t", e);
	}

	/**
	 * Returns a boolean indicating if the {@code \\w} switch is set.
	 */
	public boolean isWord() throws Exception {
		return this.getFieldCode().hasSwitch("\\w");
	}

	/**
	 * Sets the {@code \\w} switch.
	 */
	public void setWord(boolean e) throws Exception {
		this.getFieldCode().setSwitchBoolean("\\w", e);
	}

	/**
	 * Returns a boolean indicating if the {@code \\s} switch is set.
	 */
	boolean isSpaced() throws Exception {
		return this.getFieldCode().hasSwitch("\\s");
	}

}
