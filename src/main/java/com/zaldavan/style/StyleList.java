/*
 * Keeps CellBuffer entries in a raw ArrayList, alongside a TableStyle, a name and a depth that
 * starts at 1. get routes through itemAt, so any element that is not a CellBuffer throws
 * ClassCastException when read.
 */
package com.zaldavan.style;

import java.util.ArrayList;

class StyleList extends ArrayList
{	
	public CellBuffer itemAt(int index)
	{
		return (CellBuffer)super.get(index);
	}
	public void setItem(int index, CellBuffer object)
	{
		super.set(index, object);
	}
	private TableStyle attributes;
    private int depth;
    private String name;

    StyleList()
    {
        attributes = new TableStyle();
        depth = 1;
    }
	    TableStyle getAttributes()
    {
        return attributes;
    }

    int getDepth()
    {
        return depth;
    }

    void setDepth(int depth)
    {
        this.depth = depth;
    }

    String getName()
    {
        return name;
    }

    void setName(String name)
    {
        this.name = name;
    }
	@Override
	public Object get(int index)
	{
		return itemAt(index);
	}
}
