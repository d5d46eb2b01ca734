/*
 * Style property with id 19 for a matrix. It holds integer and boolean settings through
 * setOrRemove, plus a MathColumns object kept in a field. It matches only node type 33 paragraphs
 * with style id 20 and skips the base match.
 */
package com.zaldavan.style;

class MathMatrix extends StyleProperties2
{
	private MathColumns subcells = new MathColumns();

	@Override
	boolean matchesNode(BookmarkElement t)
	{
		if (t.getNodeType() == 33) return ((Paragraph)t).getProperties().getStyleId() == 20;
		return false;
	}

	@Override
	PropertyCollection copyAttributes() throws Exception
	{
		// The columns field is not handled by the base copy. The duplicate therefore receives
		// subcells.copy() rather than sharing this field's reference.
		MathMatrix cast = (MathMatrix) super.copyAttributes();
		cast.subcells = subcells.copy();
		return cast;
	}

	@Override int getStyleId()
	{
		return 19;
	}

	void setBaseJc(int cols)
	{
		setOrRemove(15230, Integer.valueOf(cols), cols != 2);
	}

	int getColumnGap()
	{
		return ((Integer)getOrDefault(15500)).intValue();
	}

	void setColumnGap(int indent)
	{
		setOrRemove(15500, Integer.valueOf(indent), indent != 0);
	}

	int getColumnGapRule()
	{
		return ((Integer)getOrDefault(15490)).intValue();
	}

	void setColumnGapRule(int indent)
	{
		setOrRemove(15490, Integer.valueOf(indent), indent != 0);
	}

	void setColumnSpacing(int height)
	{
		// Values above 31680 are clamped before storing, so 40000 is stored as 31680; negative
		// values pass through unchanged.
		if (height > 31680) height = 31680;
		setOrRemove(15480, Integer.valueOf(height), height != 0);
	}

	void setPlaceholderHide(boolean b)
	{
		setOrRemove(15470, Boolean.valueOf(b), b);
	}

	int getRowSpacingRule()
	{
		return ((Integer)getOrDefault(15270)).intValue();
	}

	void setRowSpacingRule(int px)
	{
		setOrRemove(15270, Integer.valueOf(px), px != 0);
	}

	int getRowSpacing()
	{
		return ((Integer)getOrDefault(15260)).intValue();
	}

	void setRowSpacing(int px)
	{
		setOrRemove(15260, Integer.valueOf(px), px != 0);
	}

	/**
	 * Returns the field itself, which RowTracker resizes in place at the end of a style-19
	 * paragraph.
	 */
	MathColumns getColumns()
	{
		return subcells;
	}
}
