/*
 * Resolves to the list number formatted by the context's builder, as text, and exposes \p as a
 * restart flag kept in the field code.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

public class ListNumberField extends FieldBase implements
	ResultProvider
{
	// Constructors

	public ListNumberField()
	{
	}

	// Static fields

	private static final AttributeIndex listSwitches = new AttributeIndex(
		"\\p");

	// Methods

	@Override
	FieldResult resolveResult()
	{
		return new TextFieldResult(this, getContext().getBuilder().formatListNumber());
	}

	public boolean isRestart() throws Exception
	{
		return getFieldCode().hasSwitch("\\p");
	}

	public void setRestart(boolean v) throws Exception
	{
		getFieldCode().setSwitchBoolean("\\p", v);
	}

	@Override
	@Internal
	@Deprecated
	public int classifySwitch(String id)
	{
		// \p, the only listed switch, gives 1; any other id gives 0.
		switch (listSwitches.indexOf(id)) {
			case 0:
				return 1;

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
}
