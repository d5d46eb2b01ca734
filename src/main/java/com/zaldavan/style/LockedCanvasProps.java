package com.zaldavan.style;

/**
 * DrawingML node of a locked canvas or a drawing canvas group, of the kind that its tag gives:
 * besides the group properties it keeps the canvas background fill (bg) and the line and effects
 * of the whole canvas (whole).
 */
class LockedCanvasProps extends DmlNode
{
	/**
	 * The kind comes from the tag, so this one class serves both the locked canvas and the canvas
	 * group.
	 */
	private final int kind;
	private ShapeFill background;
	private TextLabel whole;

	LockedCanvasProps(int kind)
	{
		this.kind = kind;
	}

	@Override
	int getKind()
	{
		return kind;
	}

	void setBackground(ShapeFill value)
	{
		background = value;
	}

	void setWhole(TextLabel value)
	{
		whole = value;
	}
}
