package com.zaldavan.style;

import java.awt.Color;

/**
 * Class allows you to retrieve and to set shape's line style parameters.
 */
public class LineFormat3
{
	private Block shape;
	private SettingsAccess impl;
	private imaging.LineEnds lineStyle;

	/**
	 * No settings object is built here. getOrCreateImpl picks the backing from the shape's mode at
	 * first access.
	 */
	LineFormat3(Block shape)
	{
		this.shape = shape;
	}

	/**
	 * Returns or sets a value indicating whether a shape's outline should be visible.
	 */
	public boolean isVisible()
	{
		return getOrCreateImpl().isEnabled();
	}

	public void setVisible(boolean value)
	{
		getOrCreateImpl().setEnabled(value);
	}

	/**
	 * Returns or sets the weight of a shape's outline.
	 */
	public double getWeight()
	{
		return getOrCreateImpl().getRatio();
	}

	public void setWeight(double value)
	{
		getOrCreateImpl().setRatio(value);
	}

	/**
	 * Returns or sets the color of a shape's outline.
	 */
	public java.awt.Color getColor()
	{
		return getColorValue().toAwtColor();
	}

	public void setColor(java.awt.Color value)
	{
		setColorValue(imaging.ArgbColor.fromAwtColor(value));
	}

	imaging.ArgbColor getColorValue()
	{
		return getOrCreateImpl().getForeColor();
	}

	void setColorValue(imaging.ArgbColor value)
	{
		getOrCreateImpl().setForeColor(value);
	}

	/**
	 * Returns or sets the color of the space between the dashes in a dashed outline.
	 */
	public java.awt.Color getBackColor()
	{
		return getBackColorValue().toAwtColor();
	}

	public void setBackColor(java.awt.Color value)
	{
		setBackColorValue(imaging.ArgbColor.fromAwtColor(value));
	}

	imaging.ArgbColor getBackColorValue()
	{
		return getOrCreateImpl().getBackColor();
	}

	void setBackColorValue(imaging.ArgbColor value)
	{
		getOrCreateImpl().setBackColor(value);
	}

	/**
	 * Returns or sets the pattern for drawing compound lines (lines with more than one sub-line).
	 */
	public int getCompoundType()
	{
		return getOrCreateImpl().getLineWidth();
	}

	public void setCompoundType(int value)
	{
		getOrCreateImpl().setLineWidth(value);
	}

	/**
	 * Returns or sets the dashing pattern of a shape's outline.
	 */
	public int getDashType()
	{
		return getOrCreateImpl().getLineCap();
	}

	public void setDashType(int value)
	{
		getOrCreateImpl().setLineCap(value);
	}

	/**
	 * Returns or sets the style of a shape's outline's endpoints.
	 */
	public int getEndCap()
	{
		return getOrCreateImpl().getLineJoin();
	}

	public void setEndCap(int value)
	{
		getOrCreateImpl().setLineJoin(value);
	}

	/**
	 * Returns or sets the style of a multisegment outlines' connecting joints.
	 */
	public int getJoinType()
	{
		return getOrCreateImpl().getDashPhase();
	}

	public void setJoinType(int value)
	{
		getOrCreateImpl().setDashPhase(value);
	}

	/**
	 * Returns or sets the style of a shape's outline's head.
	 */
	public int getHeadType()
	{
		return getOrCreateImpl().getFontSize();
	}

	public void setHeadType(int value)
	{
		getOrCreateImpl().setFontSize(value);
	}

	/**
	 * Returns or sets the style of a shape's outline's tail.
	 */
	public int getTailType()
	{
		return getOrCreateImpl().getFontWeight();
	}

	public void setTailType(int value)
	{
		getOrCreateImpl().setFontWeight(value);
	}

	/**
	 * Returns or sets the width of a shape's outline's head arrowhead.
	 */
	public int getHeadWidth()
	{
		return getOrCreateImpl().getTextRise();
	}

	public void setHeadWidth(int value)
	{
		getOrCreateImpl().setTextRise(value);
	}

	/**
	 * Returns or sets the length of a shape's outline's head arrowhead.
	 */
	public int getHeadLength()
	{
		return getOrCreateImpl().getCharSpacing();
	}

	public void setHeadLength(int value)
	{
		getOrCreateImpl().setCharSpacing(value);
	}

	/**
	 * Returns or sets the width of a shape's outline's tail arrowhead.
	 */
	public int getTailWidth()
	{
		return getOrCreateImpl().getWordSpacing();
	}

	public void setTailWidth(int value)
	{
		getOrCreateImpl().setWordSpacing(value);
	}

	/**
	 * Returns or sets the length of a shape's outline's tail arrowhead.
	 */
	public int getTailLength()
	{
		return getOrCreateImpl().getHorizontalScale();
	}

	public void setTailLength(int value)
	{
		getOrCreateImpl().setHorizontalScale(value);
	}

	public double getMiterLimit()
	{
		return getOrCreateImpl().getLeading();
	}

	/**
	 * Sets the miter limit.
	 */
	public void setMiterLimit(double value)
	{
		getOrCreateImpl().setLeading(value);
	}

	/**
	 * Returns the raw bytes of the line format.
	 * @return The raw bytes of the line format.
	 */
	public byte[] getRawBytes() throws Exception
	{
		return getOrCreateImpl().encodeBytes();
	}

	int getFillKind()
	{
		return getOrCreateImpl().getRenderMode();
	}

	/**
	 * Fill image of a patterned, textured or picture outline: the raw bytes of the line format.
	 */
	byte[] getImageSource() throws Exception
	{
		return getRawBytes();
	}

	/**
	 * Opacity of a solid outline, the fraction that scales its colour's alpha.
	 */
	double getPaintSource()
	{
		return getOrCreateImpl().getLeading();
	}

	int getFlipMode()
	{
		return getDashType();
	}

	int getJoinStyle()
	{
		return getEndCap();
	}

	int getDashStyle()
	{
		return getCompoundType();
	}

	double getWidth()
	{
		return getWeight();
	}

	imaging.LineEnds getLineStyle()
	{
		// Built once and cached. Later changes to head, tail, end cap or weight are not reflected.
		if (lineStyle == null)
		{
			buildLineStyle();
		}
		return lineStyle;
	}

	/**
	 * Throws IllegalArgumentException if an arrow type is outside 0 to 5, an arrow width or length
	 * is outside 0 to 2, or the end cap is outside 0 to 2.
	 */
	private void buildLineStyle()
	{
		imaging.LineEnd head = new imaging.LineEnd();
		head.setType(toArrowType(getHeadType()));
		head.setLength(toArrowLength(getHeadLength()));
		head.setWidth(toArrowWidth(getHeadWidth()));
		imaging.LineEnd tail = new imaging.LineEnd();
		tail.setType(toArrowType(getTailType()));
		tail.setLength(toArrowLength(getTailLength()));
		tail.setWidth(toArrowWidth(getTailWidth()));
		int lineCap = toLineCap(getEndCap());
		// Weight is narrowed from double to float.
		float scale = (float) getWeight();
		lineStyle = new imaging.LineEnds(head, tail, lineCap, scale);
	}

	private static int toArrowType(int type)
	{
		// Values 0 to 5 pass through unchanged. The switch only restricts the range.
		switch (type)
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
		}
		throw new IllegalArgumentException("Parameter name: type");
	}

	private static int toArrowWidth(int width)
	{
		switch (width)
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
		}
		throw new IllegalArgumentException("Parameter name: width");
	}

	private static int toArrowLength(int length)
	{
		switch (length)
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
		}
		throw new IllegalArgumentException("Parameter name: length");
	}

	private static int toLineCap(int endCap)
	{
		// Not an identity mapping: end cap 0 becomes 2, 1 becomes 0, and 2 becomes 1.
		switch (endCap)
		{
			case 0:
				return 2;
			case 1:
				return 0;
			case 2:
				return 1;
		}
		throw new IllegalArgumentException("Parameter name: endCap");
	}

	private SettingsAccess getOrCreateImpl()
	{
		// Created once. A later change to the shape's mode does not switch the backing object.
		if (impl == null)
		{
			if (usesLegacyFormat())
			{
				impl = new OleFormatProxy(shape);
			}
			else
			{
				// The style owner must implement HasStyles, or this cast throws
				// ClassCastException.
				HasStyles owner = (HasStyles) shape.getDmlNode();
				TextLabel style = owner.getFont();
				// The shape becomes the style's provider only when the owner has a color set. The
				// renderer is attached in either case.
				if (owner.getColor() != null)
				{
					style.setProvider(shape);
				}
				style.getRenderer().attach(shape);
				impl = style;
			}
			return impl;
		}
		return impl;
	}

	private boolean usesLegacyFormat()
	{
		// Mode 1 selects the OleFormatProxy backing, and every other mode uses the owner's style.
		return shape.getMode() == 1;
	}
}
