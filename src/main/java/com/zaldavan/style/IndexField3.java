/*
 * Maps the index field's switches to typed properties: \b and \i as presence flags, and \c, \l, \r
 * and \s as text. Every accessor reads or writes the field code directly, so nothing is cached and
 * a change shows on the next read.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

public class IndexField3 extends FieldBase implements
	ResultProvider
{
	// Constructors

	public IndexField3()
	{
	}

	// Static fields

	private static final AttributeIndex indexSwitches = new AttributeIndex(
		"\\b", "\\i", "\\c", "\\l", "\\r", "\\s");

	// Properties

	public boolean isBold() throws Exception
	{
		return getFieldCode().hasSwitch("\\b");
	}

	public void setBold(boolean v) throws Exception
	{
		getFieldCode().setSwitchBoolean("\\b", v);
	}

	public String getEntryType() throws Exception
	{
		return getFieldCode().getSwitchText("\\c");
	}

	public void setEntryType(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\c", v);
	}

	public boolean isItalic() throws Exception
	{
		return getFieldCode().hasSwitch("\\i");
	}

	public void setItalic(boolean v) throws Exception
	{
		getFieldCode().setSwitchBoolean("\\i", v);
	}

	public String getLevelRange() throws Exception
	{
		return getFieldCode().getSwitchText("\\l");
	}

	public void setLevelRange(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\l", v);
	}

	public String getRangeSeparator() throws Exception
	{
		return getFieldCode().getSwitchText("\\r");
	}

	public void setRangeSeparator(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\r", v);
	}

	public String getSequenceName() throws Exception
	{
		return getFieldCode().getSwitchText("\\s");
	}

	public void setSequenceName(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\s", v);
	}

	// Methods

	@Override
	@Internal
	@Deprecated
	public int classifyArgument(int p)
	{
		// Every argument position classifies as 0.
		return 0;
	}

	@Override
	@Internal
	@Deprecated
	public int classifySwitch(String id)
	{
		// Positions follow the AttributeIndex order. \b and \i, the two switches read as flags,
		// give 1. \c, \l, \r and \s, all read as text, give 2. Any other id falls to the default
		// 0.
		switch (indexSwitches.indexOf(id))
		{
			case 0:
			case 1:
				return 1;

			case 2:
			case 3:
			case 4:
			case 5:
				return 2;

			default:
				return 0;
		}
	}
}
