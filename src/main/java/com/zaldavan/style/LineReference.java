package com.zaldavan.style;

/**
 * A reference to one of the theme's line styles (lnRef): its index and the color given with it.
 */
class LineReference extends StyleBase2
{
	private int index;

	int getIndex()
	{
		return this.index;
	}

	void setIndex(int value)
	{
		this.index = value;
	}

	/**
	 * Index 1 and up selects a copy of theme line style index-1; 0, negatives and a missing style
	 * give the default line. The reference's color is applied to it.
	 */
	TextLabel create(ShapeContext context) throws Exception
	{
		FontTable lineStyleList = context.createPath();
		TextLabel result = null;
		if (lineStyleList != null && this.getIndex() >= 1)
			result = lineStyleList.getFlagsAt(this.getIndex() - 1);
		// The copy keeps the reference's color, applied below, out of the theme's own list entry.
		result = result != null ? result.copy() : new TextLabel();
		result.apply(this.getStyle());
		return result;
	}
}
