/*
 * Mutable holder of a series name and its point array; both start null, and the setters store the
 * given references directly.
 */
package com.zaldavan.style;

class NamedSeries
{
	private String strName;
	private LayoutNodeContent[] points;

	NamedSeries()
	{
		;
	}

	String getName()
	{
		return this.strName;
	}

	void setName(String value)
	{
		this.strName = value;
	}

	LayoutNodeContent[] getPoints()
	{
		return this.points;
	}

	void setPoints(LayoutNodeContent[] value)
	{
		this.points = value;
	}
}
