/*
 * Holds the placement and measurements of one cell in the table grid, built from a layout block in
 * one of three kinds. Kind 0 is a content cell, a negative kind a leading spacer and a positive
 * kind a trailing spacer. Instances order by width, then row index, then position.
 */
package com.zaldavan.style;

import imaging.Units;

class CellPosition implements Comparable {
	int spanCount;
	int position;
	private int rowIndex;
	int minWidth;
	int maxWidth;
	int width;
	int leftMargin;
	int rightMargin;
	PreferredWidth shading;
	int leftHalfMargin;
	int rightHalfMargin;
	boolean hasContent;
	
	CellPosition(LayoutBlock block, int position, int rowIndex, int kind) {
		this.shading = PreferredWidth.AUTO;
		this.position = position;
		this.rowIndex = rowIndex;
		this.hasContent = null != block.getLeft();

		ParagraphFormat format = block.getModel();
		
		// A content cell takes its width from the format's style index, its margins converted from
		// twips to pixels, and half-margins of half the pixel width of border sides 1 and 2.
		if (0 == kind) {
			this.width = format.getStyleIndex(); 
			this.shading = format.getTabs();
			this.leftMargin = Units.twipsToPixels(format.getSpaceAfter());
			this.rightMargin = Units.twipsToPixels(format.getIndentRight());
			// Integer division rounds down, so a border 3 pixels wide gives a half-margin of 1.
			this.leftHalfMargin = Units.twipsToPixels(format.getBorders().getSide(1).getWidth()) / 2; 
			this.rightHalfMargin = Units.twipsToPixels(format.getBorders().getSide(2).getWidth()) / 2; 	
		}
		else if (0 > kind) {
			this.width = block.getOwner().getProps().getSpaceBefore();
			this.shading = PreferredWidth.AUTO;
			this.leftMargin = 0;
			this.rightMargin = 0;
			this.leftHalfMargin = 0;
			this.rightHalfMargin = Units.twipsToPixels(format.getBorders().getSide(1).getWidth()) / 2;
		}
		else {
			this.width = block.getOwner().getProps().getSpaceAfter();
			this.shading = PreferredWidth.AUTO;
			this.leftMargin = 0;
			this.rightMargin = 0;
			this.leftHalfMargin = Units.twipsToPixels(format.getBorders().getSide(2).getWidth()) / 2;
			this.rightHalfMargin = 0;
		}
	}
	
	@Override
	public int compareTo(Object o) {
		// Any object that is not a CellPosition compares as greater than this one.
		if (!(o instanceof CellPosition))
			return -1;
		
		CellPosition other = (CellPosition)o;
		
		// Two cells of width 100 in row 2 fall through to the position comparison.
		if (this.width != other.width)
			return Integer.compare(this.width, other.width);
		else if (this.rowIndex != other.rowIndex)
			return Integer.compare(this.rowIndex, other.rowIndex);
		else
			return Integer.compare(this.position, other.position);
	}
}
