package com.zaldavan.style;

/**
 * One named entry of a shape's adjust value (avLst) or guide (gdLst) list: its name and parsed
 * formula. A preset entry comes from the shape's preset definition and is not written back.
 */
class Guide
{
	private final String name;
	private final Formula expression;
	private final boolean isPreset;

	Guide(String name, Formula expression, boolean isPreset)
	{
		this.name = name;
		this.expression = expression;
		// Preset entries stay in the list, so a writer has to check isPreset to leave them out.
		this.isPreset = isPreset;
	}

	String getName()
	{
		return name;
	}

	Formula getExpression()
	{
		return expression;
	}

	boolean isPreset()
	{
		return isPreset;
	}
}
