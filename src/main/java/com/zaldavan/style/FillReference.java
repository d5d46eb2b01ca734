/*
 * Resolves a style fill reference to a concrete fill. The index picks an entry from a fill list
 * supplied by the context, and the reference's own style is then painted onto that fill through
 * applyPaint.
 */
package com.zaldavan.style;

class FillReference extends StyleBase2
{
	private int index;
	
	ShapeFill resolve(ShapeContext context) throws Exception
	{
		ShapeFill result = findFill(context);
		result.applyPaint(this.getStyle());
	
		return result;
	}
	
	private ShapeFill findFill(ShapeContext context) throws Exception
	{
		ShapeFill result = null;
	
		// Index 1 to 999 reads position index-1 via getAdvanceAt, and 1001 and up reads index-1001
		// via getGlyphAt, so 1003 gives position 2. Zero, 1000 and negatives select nothing.
		if (1 <= this.getIndex() && this.getIndex() <= 999)
		{
			result = this.fromThemeFills(context.createPath());
		}
		else if (this.getIndex() >= 1001)
		{
			result = this.fromBgFills(context.createPath());
		}
	
		// A null list or a null lookup result falls back to DefaultPaint, so resolve always has a
		// fill to paint.
		if (result == null)
			result = new DefaultPaint();
	
		return result;
	}
	
	private ShapeFill fromBgFills(FontTable fillStyleList)
	{
		if (fillStyleList == null)
			return null;
	
		return fillStyleList.getGlyphAt(this.getIndex() - 1001);
	}
	
	private ShapeFill fromThemeFills(FontTable fillStyleList)
	{
		if (fillStyleList == null)
			return null;
	
		return fillStyleList.getAdvanceAt(this.getIndex() - 1);
	}
	
	int getIndex()
	{
		return this.index;
	}
	
	void setIndex(int value)
	{
		this.index = value;
	}
}
