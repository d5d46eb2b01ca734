package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;

/**
 * Field showing a running number for a named sequence.
 */
public class SequenceField extends FieldBase implements ResultProvider {
	/** The key that cross-references index this field by: its start node. */
	CellField getKey() {
		return getStart();
	}

	private static final AttributeIndex SWITCHES = new AttributeIndex("\\c", "\\h", "\\n", "\\r", "\\s");

	/**
	 * Error checks run in a fixed order, and only the first failing one is reported.
	 */
	@Override
	FieldResult resolveResult() throws Exception {
		if (isOutsideMainDocument())
			return new ValueRenderer(this, "Error! Main Document Only.");
		if (isSequenceMissing())
			return new ValueRenderer(this, "Error! No sequence specified.");
		if (isBookmarkMissing(getTreeCompiler()))
			return new ValueRenderer(this, "Error! Bookmark not defined.");
		// A \\h field without \\* shows empty text and returns before the view is added and the
		// next value is taken.
		if (this.isHeading() && !this.getFieldCode().hasSwitch("\\*"))
			return new TextFieldResult(this, "");

		// The view is registered before nextValue is called.
		ComponentDetacher sView = new ComponentDetacher(getTreeCompiler(), new ReferenceIndexer(this));
		getTreeCompiler().addDetacher(sView);

		FormatBase string = getTreeCompiler().getDispatch().findResolution(this);
		return new TextFieldResult(this, string);
	}

	/**
	 * Mirrors the three error checks of evaluate, so both must change together.
	 */
	boolean checkOutput(TreeCompiler c) throws Exception {
		return isOutsideMainDocument() || isSequenceMissing() || isBookmarkMissing(c);
	}

	private boolean isBookmarkMissing(TreeCompiler c) throws Exception {
		// With no sequence name this never reports a missing bookmark.
		return hasSequence() && c.resolveName(this.getContext(), getSequenceName()) == null;
	}

	private boolean isOutsideMainDocument() throws Exception {
		// Outside the ancestor of kind 3, the field is allowed only when \\c is set.
		return getStart().getAncestor(3) == null && !isAbsolute();
	}

	private boolean isSequenceMissing() throws Exception {
		return !Checks.hasText(getBookmark());
	}

	/**
	 * Returns the first argument of this field.
	 */
	public String getBookmark() throws Exception {
		return this.getFieldCode().getArgumentText(0);
	}

	/**
	 * Sets the first argument of this field.
	 * 
	 * @param name
	 *            the text to assign to this field
	 * @updates this
	 * @ensures this.getBookmark() == name
	 * @throws Exception
	 */
	public void setBookmark(String name) throws Exception {
		this.getFieldCode().setArgument(0, name);
	}

	/**
	 * Returns the second argument of this field.
	 */
	public String getSequenceName() throws Exception {
		return this.getFieldCode().getArgumentText(1);
	}

	/**
	 * Sets the second argument of this field.
	 * 
	 * @param name
	 *            the sequence name
	 * @updates this
	 * @ensures this.getSequenceName() == name
	 * @throws Exception
	 */
	public void setSequenceName(String name) throws Exception {
		this.getFieldCode().setArgument(1, name);
	}

	boolean hasSequence() throws Exception {
		return Checks.hasText(getSequenceName());
	}

	boolean isAbsolute() throws Exception {
		return this.getFieldCode().hasSwitch("\\c");
	}

	boolean isHeading() throws Exception {
		return this.getFieldCode().hasSwitch("\\h");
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
	 * Returns the value of the {@code \\r} switch.
	 */
	public String getResetNumber() throws Exception {
		return this.getFieldCode().getSwitchText("\\r");
	}

	/**
	 * Sets the value of the {@code \\r} switch.
	 */
	public void setResetNumber(String e) throws Exception {
		this.getFieldCode().setSwitchText("\\r", e);
	}

	int getSeparatorLength() throws Exception {
		return this.getFieldCode().getSwitchInt("\\r");
	}

	/**
	 * Returns the value of the {@code \\s} switch.
	 */
	public String getFormat() throws Exception {
		return this.getFieldCode().getSwitchText("\\s");
	}

	/**
	 * Sets the value of the {@code \\s} switch.
	 */
	public void setFormat(String e) throws Exception {
		this.getFieldCode().setSwitchText("\\s", e);
	}

	int getFormatLength() throws Exception {
		return this.getFieldCode().getSwitchInt("\\s");
	}

	@Override
	@Unstable
	@Deprecated
	public int classifySwitch(String name) {
		// \\c, \\h and \\n are plain flags; \\r and \\s take a value.
		switch (SWITCHES.indexOf(name)) {
		case 0:
		case 1:
		case 2:
			return 1;
		case 3:
		case 4:
			return 2;
		default:
			return 0;
		}
	}

	@Override
	@Unstable
	@Deprecated
	public int classifyArgument(int index) {
		return 0;
	}
}
