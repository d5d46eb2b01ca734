/*
 * Layout content of kind 5 with a name, a label, axis properties created up front, and a child
 * array that stays null until set.
 */
package com.zaldavan.style;

class ShapeGroup extends LayoutNodeContent
{
	@Override
	int getKind()
	{
		return 5;
	}

	private String name;

	String getName()
	{
		return this.name;
	}

	void setName(String value)
	{
		this.name = value;
	}

	private String label;

	String getLabel()
	{
		return this.label;
	}

	void setLabel(String value)
	{
		this.label = value;
	}

	private AxisSpec properties = new AxisSpec();

	AxisSpec getProperties()
	{
		return this.properties;
	}

	private LayoutNodeContent[] children;

	LayoutNodeContent[] getChildren()
	{
		return this.children;
	}

	void setChildren(LayoutNodeContent[] value)
	{
		this.children = value;
	}
}
