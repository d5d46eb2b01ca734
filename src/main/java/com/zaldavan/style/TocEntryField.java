/*
 * Holds a table-of-contents entry field's switches: \f and \p as presence flags and the other
 * eight as text. Each accessor goes straight to the field code, so there is no cached state and no
 * result is computed here. Text values come back exactly as stored; \d, \g and the rest are never
 * parsed.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

public class TocEntryField extends FieldBase implements
	ResultProvider
{
	// Constructors

	public TocEntryField()
	{
	}

	// Static fields

	private static final AttributeIndex tocEntrySwitches = new AttributeIndex(
		"\\f", "\\p", "\\b", "\\c", "\\d", "\\e", "\\g", "\\h", "\\l", "\\s");

	// Methods

	@Override
	@Internal
	@Deprecated
	public int classifySwitch(String id)
	{
		// The order of tocEntrySwitches sets the positions. \f and \p, the two flags, give 1. \b
		// through \s, all read as text, give 2. Any other id gives 0.
		switch (tocEntrySwitches.indexOf(id))
		{
			case 0:
			case 1:
				return 1;

			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				return 2;

			default:
				return 0;
		}
	}

	@Override
	@Internal
	@Deprecated
	public int classifyArgument(int p)
	{
		// Every argument position gives 0.
		return 0;
	}

	/**
	 * An absent switch yields whatever getSwitchText returns for it; nothing here substitutes a
	 * default.
	 */
	public String getEntryText() throws Exception
	{
		return getFieldCode().getSwitchText("\\b");
	}

	public void setEntryText(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\b", v);
	}

	public String getEntryPage() throws Exception
	{
		return getFieldCode().getSwitchText("\\c");
	}

	public void setEntryPage(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\c", v);
	}

	public String getEntryLevel() throws Exception
	{
		return getFieldCode().getSwitchText("\\d");
	}

	public void setEntryLevel(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\d", v);
	}

	public String getEntrySeparator() throws Exception
	{
		return getFieldCode().getSwitchText("\\e");
	}

	public void setEntrySeparator(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\e", v);
	}

	public boolean isEntryBold() throws Exception
	{
		// Only the presence of \f is checked; any text after it is never read through this class.
		return getFieldCode().hasSwitch("\\f");
	}

	public void setEntryBold(boolean v) throws Exception
	{
		getFieldCode().setSwitchBoolean("\\f", v);
	}

	public String getEntryNumber() throws Exception
	{
		return getFieldCode().getSwitchText("\\g");
	}

	public void setEntryNumber(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\g", v);
	}

	public String getEntryTarget() throws Exception
	{
		return getFieldCode().getSwitchText("\\h");
	}

	public void setEntryTarget(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\h", v);
	}

	public String getEntryLabel() throws Exception
	{
		return getFieldCode().getSwitchText("\\l");
	}

	public void setEntryLabel(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\l", v);
	}

	public boolean isEntryPageRef() throws Exception
	{
		return getFieldCode().hasSwitch("\\p");
	}

	public void setEntryPageRef(boolean v) throws Exception
	{
		getFieldCode().setSwitchBoolean("\\p", v);
	}

	public String getEntryTitle() throws Exception
	{
		return getFieldCode().getSwitchText("\\s");
	}

	public void setEntryTitle(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\s", v);
	}
}
