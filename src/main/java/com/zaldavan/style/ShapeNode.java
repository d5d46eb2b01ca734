/*
 * Mutable data holder for a node: name, kind, index, level, text, a property table and an array of
 * content items.
 */
package com.zaldavan.style;

 class ShapeNode
{
	private String name;
	/**
	 * Created with the node and has no setter, so getProperties never returns null and callers
	 * change the table in place.
	 */
	private SegmentTables properties = new SegmentTables();
	private int kind;
	private int index;
	private int level = 0;
	private String text;
	private LayoutNodeContent[] items;

	String getName() 
	{
		return name;
	}

	void setName(String value)
	{
		name = value;
	}

	SegmentTables getProperties()
	{
		return properties;
	}

	int getKind()
	{
		return kind;
	}

	void setKind(int value)
	{
		kind = value;
	}

	int getIndex()
	{
		 return index;
	}

	void setIndex(int value)
	{
		index = value;
	}

	int getLevel()
	{
			return level;
	}

	void setLevel(int value)
	{
			level = value;
	}

	String getText()
	{
			return text;
	}

	void setText(String value)
	{
			text = value;
	}

	LayoutNodeContent[] getItems()
	{
		 return items;
	}

	/**
	 * Keeps the given array itself, so later changes to that array are seen through getItems.
	 */
	void setItems(LayoutNodeContent[] value)
	{
		 items = value;
	}
}
