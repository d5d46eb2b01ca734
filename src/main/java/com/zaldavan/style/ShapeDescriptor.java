/*
 * Holds an alternative text title and description, plus an offset and a scale that starts at 1.
 */
package com.zaldavan.style;

class ShapeDescriptor
{
	private String title = "";

	/**
	 * Alternative text title
	 */
	String getTitle()
	{
		// A null set earlier is replaced by "" here, so the getter never returns null.
		if (this.title == null)
			this.title = "";
		return title;
	}

	void setTitle(String value)
	{
		title = value;
	}

	private int offset;

	int getOffset()
	{
		return this.offset;
	}

	void setOffset(int value)
	{
		this.offset = value;
	}

	private String altText = "";

	/**
	 * Alternative text description
	 */
	String getAltText()
	{
		if (this.altText == null)
			this.altText = "";
		return altText;
	}

	void setAltText(String value)
	{
		altText = value;
	}

	private int scale = 1;

	int getScale()
	{
		return this.scale;
	}

	void setScale(int value)
	{
		this.scale = value;
	}
}
