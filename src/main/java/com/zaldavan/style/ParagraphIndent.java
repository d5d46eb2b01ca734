/*
 * Measures a paragraph's indents from its LineBox. measure is the only way to build an instance,
 * because the constructor is private. It records the left offset as the width, the gap between the
 * left offset and the text start (less the first-line indent) as the content width, and the gap
 * from left to right as the indent. ListWriter2 divides the content width by a space width to
 * choose how much whitespace to put after a list label.
 */
package com.zaldavan.style;

import imaging.MathUtil;

class ParagraphIndent
{
	private double width;
	private boolean widthSet;
	private double indent;
	private boolean indentSet;
	private double hangingIndent;
	private boolean hangingIndentSet;
	private double contentWidth;
	
	private ParagraphIndent()
	{		
	}

	double getWidth()
	{
		return width;
	}

	private void setWidth(double value)
	{
		width = value;
		// A zero width counts as unset, so a paragraph flush at zero reports no width.
		widthSet = !MathUtil.isZero(value);
	}

	public double getContentWidth()
	{
		return contentWidth;
	}		

	double getHangingIndent()
	{
		return hangingIndent;
	}
	
	private void setHangingIndent(double value)
	{
		hangingIndent = value;
		hangingIndentSet = true;
	}

	boolean isHangingIndentSet()
	{
		return hangingIndentSet;
	}

	double getIndent()
	{
		return indent;
	}
	
	private void setIndent(double value)
	{
		indent = value;
		indentSet = !MathUtil.isZero(indent);
	}

	boolean isIndentSet()
	{
		return indentSet;
	}

	static ParagraphIndent measure(Document3 row) throws Exception 
	{
		LineBox lineBox = LineBox.create(row);
		ParagraphIndent result = new ParagraphIndent();
		result.setWidth(lineBox.getLeft());
						
		// Example: left 36, textLeft 18, indent 6 gives 12. The unclamped value is kept in
		// contentWidth, so getContentWidth can be negative even though the hanging indent is
		// clamped.
		double contentWidth = lineBox.getLeft() - lineBox.getTextLeft() - lineBox.getIndent();
		result.contentWidth = contentWidth;
		
		// Negative values are clamped to zero.
		result.setHangingIndent(contentWidth > 0 ? contentWidth : 0);
		
		// Because setHangingIndent always sets its flag, isHangingIndentSet is true after measure
		// even when the value was clamped to 0.
		result.setIndent(lineBox.getRight() - lineBox.getLeft());
		return result;
	}
}
