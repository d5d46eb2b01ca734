/*
 * Computes the horizontal layout of a list item's first line: where the label starts and ends, its
 * width, and where the body text begins. create reads the paragraph indents, the list level's
 * alignment and the label's trailing character. It measures the label text in its font, or uses
 * the picture bullet's scaled width. Callers read the filled LineBox through the getters and can
 * move it with shift.
 */
package com.zaldavan.style;

import imaging.FloatPairBits;
import imaging.MathUtil;

class LineBox
{
	private double left;
	private double textLeft;
	private double right;
	private double trailingSpace;
	private double indent;
	private boolean tabbed;
	private Document3 owner;

	private LineBox(Document3 owner)
	{
		this.owner = owner;
	}

	/**
	 * Moves all three positions by the same amount, so the gaps between them and trailingSpace
	 * stay the same; indent is a width and is left alone.
	 */
	void shift(double delta)
	{
		left += delta;
		textLeft += delta;
		right += delta;
	}

	double measure(String text) throws Exception
	{
		return measureText(owner, text);
	}

	double getLeft()
	{
		return left;
	}

	double getTextLeft()
	{
		return textLeft;
	}

	double getRight()
	{
		return right;
	}

	double getIndent()
	{
		return indent;
	}

	boolean isTabbed()
	{
		return tabbed;
	}

	double getTrailingSpace()
	{
		return trailingSpace;
	}

	static LineBox create(Document3 node) throws Exception
	{
		var format = node.getFormat(3);
		double offset = format.getFirstLineIndent();
		double leftIndent = format.getLeftIndent();
        // This is nonzero only when the level has a picture bullet and the label font has a
        // positive size; that scaled width then replaces the measured label text.
        var computedIndent = computeIndent(node);
        var labelWidth = computedIndent;
		if (MathUtil.isZero(computedIndent))
		{
			labelWidth = measureText(node, node.getListLabel().getText());
		}
        // Alignment 0 adds the whole label width, 1 adds half, and 2 adds nothing; e.g. leftIndent
        // 36, offset -18 and label width 12 under case 1 give labelEnd 24.
        var alignOffset = switch (node.getListFormat().getListLevel().getAlignment())
        {
            case 0 -> labelWidth;
            case 1 -> labelWidth / 2D;
            case 2 -> 0.0;
            default -> throw new IllegalArgumentException();
        };
        var labelEnd = leftIndent + offset + alignOffset;
		double textStart;
		switch (node.getListLabel().getFormat().getTrailingCharacter())
		{
		case 0:
            // the text starts at the first tab stop past the label
            textStart = leftIndent;
            // If no tab stop lies at or past labelEnd, textStart stays at leftIndent, which can be
            // left of labelEnd.
            for (var tabStop : TabStopCalculator.computeTabStops(node, true))
            {
                if (tabStop.getPosition() >= labelEnd)
                {
                    textStart = tabStop.getPosition();
                    break;
                }
            }
			break;

		case 1:
			textStart = labelEnd + measureText(node, " ");
			break;

		default:
			textStart = labelEnd;
			break;
		}
        var box = new LineBox(node);
		box.left = leftIndent;
		box.right = textStart;
		// The label begins one label width before labelEnd; in the case 0 example that is
		// leftIndent + offset.
		box.textLeft = labelEnd - labelWidth;
		// This gap is negative when the tab search fell back to a leftIndent that lies before
		// labelEnd.
		box.trailingSpace = textStart - labelEnd;
		box.indent = labelWidth;
		box.tabbed = !MathUtil.isZero(computedIndent);
		return box;
	}

	private static double measureText(Document3 node, String text) throws Exception
	{
		return measureText(node.getListLabel().getFont(), text);
	}

	/** The width of the text in points, in the font, size (10 points where none is set) and style. */
	static double measureText(CharacterFormat font, String text) throws Exception
	{
		double size = font.getFontSize() > 0.0D ? font.getFontSize() : 10D;
		return imaging.FontFactory.getInstance().getFont(font.getPrimaryFontName(), (float)size, font.getFontStyleFlags()).stringWidth(text);
	}

	private static double computeIndent(Document3 node) throws Exception
	{
		double width;
		Block block = node.getListFormat().getListLevel().getPictureBullet();
		double fontSize = node.getListLabel().getFont().getFontSize();
		// The negated comparison also treats a NaN font size as no size, so no width is scaled.
		if (block == null || !(fontSize > 0.0D))
        {
            width = 0.0D;
        }
		else
		{
			// scale the block's width to the label's font size
			float size = (float)fontSize;
			long packedSize = block.getSize();
			// The packed long holds two floats, and the width is low * (fontSize / high); e.g. low
			// 20, high 10 and font size 12 give 24.
			float scale = size / FloatPairBits.highFloat(packedSize);
			width = FloatPairBits.lowFloat(packedSize) * scale;
		}
		return width;
	}
}
