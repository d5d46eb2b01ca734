package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.DateFactory;

/**
 * Field accepting the switches
 * 
 * <pre>
 * [\\h] [\\s] [\\u]
 * </pre>
 * 
 * and showing a date taken from the document.
 */
public class InfoField extends FieldBase implements ResultProvider {
	private static final AttributeIndex SWITCHES = new AttributeIndex("\\h", "\\s", "\\u");

	@Override
	FieldResult resolveResult() {
		Context c = this.getContext();
		DateNode result = new DateNode(DateFactory.normalize(c.getBuiltInProperties().getLastSavedTime()));
		return new TextFieldResult(this, result);
	}

	/** Returns a boolean indicating if the {@code \\h} switch is set. */
	public boolean isHeadingFlag() throws Exception {
		return this.getFieldCode().hasSwitch("\\h");
	}

	/** Sets the {@code \\h} switch. */
	public void setHeadingFlag(boolean e) throws Exception {
		this.getFieldCode().setSwitchBoolean("\\h", e);
	}

	/** Returns a boolean indicating if the {@code \\s} switch is set. */
	public boolean isSpacing() throws Exception {
		return this.getFieldCode().hasSwitch("\\s");
	}

	/** Sets the {@code \\s} switch. */
	public void setSpacing(boolean e) throws Exception {
		this.getFieldCode().setSwitchBoolean("\\s", e);
	}

	/** Returns a boolean indicating if the {@code \\u} switch is set. */
	public boolean isUnderline() throws Exception {
		return this.getFieldCode().hasSwitch("\\u");
	}

	/** Sets the {@code \\u} switch. */
	public void setUnderline(boolean e) throws Exception {
		this.getFieldCode().setSwitchBoolean("\\u", e);
	}

	@Override
	@Unstable
	@Deprecated
	public int classifySwitch(String name) {
		// All three switches are plain flags; any other name gives 0.
		switch (SWITCHES.indexOf(name)) {
		case 0:
		case 1:
		case 2:
			return 1;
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
