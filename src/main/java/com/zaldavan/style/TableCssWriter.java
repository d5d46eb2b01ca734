/*
 * Builds StyleDeclaration objects for table cells, image rows and whole tables from their layout
 * settings. Widths are written as percentages or lengths depending on the record type and the
 * writer context argument. Cell paddings are reduced by half the border width on each side, and
 * borders go through BorderShorthands. Table placement is expressed either as a float with margins
 * or as a margin keyword for alignment. Lengths here use unit code 4.
 */
package com.zaldavan.style;

import imaging.Units;

/**
 * Utility for creating CSS for tables, rows and cells.
 *
 */
class TableCssWriter {
	static StyleDeclaration buildCellStyle(CellState cell, int context) throws Exception {
		final int CONTENT_BOX = 4;
		StyleDeclaration style = new StyleDeclaration();
		Settings cellstyle = cell.getStyle();
		// A width is skipped only for record type 2 cells that span more than one row.
		if ((cell.getRowSpan() <= 1)||(cellstyle.getRecord().getType() != 2)) {
			switch (cellstyle.getRecord().getType()) {
				case 2:
					// Type 2 widths are percentages and are left out when context is 2; type 3
					// point widths are written only when context is 0 and stay positive.
					if (context != 2) {
						style.putPercentage("width", cellstyle.getRecord().getWidth());
					}
					break;
				case 3:
					if (context == 0) {
						double width = contentWidth(cellstyle);
						if (width > 0) {
							style.putLength("width", width, CONTENT_BOX);	
						}
					}
					break;
				default:
					// do nothing
			}
		}
		
		style.putKeyword("vertical-align", Util.verticalAlignName(cellstyle.getPhase()));
		// Each side's padding is its stored value minus half of that side's border width, floored
		// at 0.
		putPadding(contentPadding(cellstyle.getSpan(), cellstyle.getHeader()), 
				   contentPadding(cellstyle.getHeight(), cellstyle.getSide()), 
				   contentPadding(cellstyle.getOffset(), cellstyle.getFooter()),
				   contentPadding(cellstyle.getWidth(), cellstyle.getBody()),
				   style);
		BackgroundColorResolver.apply(cellstyle.getGadget(), style);
		
		StyledNode content = cell.getValue();
		// Without content, propagated stays false.
		boolean propagated = content != null ? content.getDefaultStyle().resetAll() : false;		
		BorderShorthands.writeBorders(style, 
						  cellstyle.getHeader(),
						  cellstyle.getBody(),
						  cellstyle.getFooter(),
						  cellstyle.getSide(),
						  false,
						  propagated
						  );
		// writing-mode is written only for limit values other than 0 and 4.
		if ((cellstyle.getLimit() != 0)
						&& (cellstyle.getLimit() != 4)
					) {
			style.putKeyword("writing-mode", CssStyleWriter.writingModeName(cellstyle.getLimit()));
			// The height is taken from the content's parent when the cell has content.
			if (content != null) {
				style.putLength("height", imaging.Units.twipsToPoints(cell.getValue().getParent().getProperties().getBorderWidth()), CONTENT_BOX);
			}
		}	
		return style;
	}
	
	static StyleDeclaration buildImageStyle(TableStyle row) {
		// Border style 2 yields an empty declaration; otherwise only a height in points is set.
		if (row.getBorderStyle() == 2) return new StyleDeclaration();
		final int CONTENT_BOX = 4;
		StyleDeclaration style = new StyleDeclaration();
		style.putLength("height", imaging.Units.twipsToPoints(row.getBorderWidth()), CONTENT_BOX);
		return style;
	}
		
	static StyleDeclaration buildTableStyle(Block2 table, double coalesceDimension, int writer)
		throws Exception
	{
		final int CONTENT_BOX = 4;
		StyleDeclaration style = new StyleDeclaration();
		PreferredWidth width = table.getPreferredWidth();
		// A positive point width is widened by half of the first row's outer left and right cell
		// borders: width 100, left border 2, right 4 gives 103.
		if (width.isPoints()
			 &&
			width.isPositive()) {
		width = PreferredWidth.ofPoints(width.getWidth() + 
										(borderWidth(table.getFirstRow().getFirstCell().getBorderHelper().getBorders().getLeft()) / 2.0)  +
										(borderWidth(table.getFirstRow().getLastCell().getBorderHelper().getBorders().getRight()) / 2.0) );	
			
		}
		putLength(style, "width", width, writer);
		
		TableStyle tstyle = table.getFirstRow().getProperties();
		// Floated tables take a float side and a four-value margin; otherwise the cell padding
		// code picks left indent (0), centred (1) or right aligned (2), and any other code throws.
		if (tstyle.hasBorderCollapse() || tstyle.hasVerticalEdge()) {
		
			String floatpos;
			switch (tstyle.getOffset()) {
				case 2:
					floatpos = tstyle.isHidden() ? "right" : "left";
					break;
				case 3:
					floatpos = "right";
					break;
				default: floatpos = "left"; break;
			}
			style.putKeyword("float", floatpos);
			double marginLeft = Units.pixelsFromCentimetres(tstyle.getWordWrap());
			double marginTop = Units.pixelsFromCentimetres(tstyle.getCellHeight());
			double marginRight = Units.pixelsFromCentimetres(tstyle.getTextAlign());
			double marginBottom = Units.pixelsFromCentimetres(tstyle.getVerticalTextAlign());
			style.putQuad("margin", marginRight, marginTop, marginBottom, marginLeft, CONTENT_BOX);
		}
		else {
			switch (tstyle.getCellPadding()) {
				case 0:
					style.putLength("margin-left", coalesceDimension, CONTENT_BOX);
					break;
				case 1:
					style.putKeyword("margin", "0 auto");
					break;
				case 2:
					style.putKeyword("margin", "0 0 0 auto");
					break;
				default:
					throw new IllegalStateException("Unknown table alignment.");
			}	
		}
		
		if (hasSeparateBorders(table)) {
			style.putKeyword("border-collapse", "separate");
			// Spacing is twice the table's left padding.
			style.putLength("border-spacing", borderSpacing(table), CONTENT_BOX);
			
			if (table.getFirstRow() != null) {
				CellBorders3 rsub = table.getFirstRow().getProperties().getBorders();
				BorderShorthands.writeBorders(style, 
									  rsub.getTop(),
									  rsub.getLeft(),
									  rsub.getBottom(),
									  rsub.getRight(),
									  false,
									  table.isBorderPropagated()
									  );
			}
			
		}
		else {
			style.putKeyword("border-collapse", "collapse");
		}
		
		return style;
	}

	static boolean hasSeparateBorders(Block2 table) {
		// Separate borders need a first row whose properties hold an own value for id 4290.
		return table.getFirstRow() != null 
					  && 
		   table.getFirstRow().getProperties().getOwnValue(4290) != null;
	}

	static double borderSpacing(Block2 table) {
		return (table.getLeftPadding() * 2);
		
	}

	private static void putLength(StyleDeclaration style,
								  String key,
								  PreferredWidth width,
								  int writer) {
		
		// Percent widths are dropped when writer is 2, point widths are written only when writer
		// is 0, and other width types add nothing.
		switch (width.getType()) {
			case PreferredWidthType.PERCENT:
					if (writer != 2) {
						style.putPercentage(key, width.getWidth());
					}
				break;
			case PreferredWidthType.POINTS:
				if (writer == 0) {
					style.putLength(key, width.getWidth(), 4);	
				}
				break;
		}
	}
	
	private static void putPadding(double top, double right, double bottom, double left, StyleDeclaration style) {
		boolean topSet = top != 0.0;
		boolean rightSet = right != 0.0;
		boolean bottomSet = bottom != 0.0;
		boolean leftSet = left != 0.0;		
		// The shorthand is used only when all four sides are non-zero; otherwise each non-zero
		// side gets its own property and zero sides are omitted.
		if (topSet && rightSet && bottomSet && leftSet) {
			style.putQuad("padding", top, right, bottom, left, 4);
		}
		else {
			if (topSet) style.putLength("padding-top", top , 4);
			if (rightSet) style.putLength("padding-right", right, 4);
			if (bottomSet) style.putLength("padding-bottom", bottom, 4);
			if (leftSet) style.putLength("padding-left", left, 4);
		}
	}
	
	/**
	 * Padding reduced by half of the border width, never below zero.
	 */
	private static double contentPadding(int side, LineFormat2 format) throws Exception {
		double padding = Units.pixelsFromCentimetres(side);
		// E.g. padding 5 with border 2 gives 5 - 1 = 4; with border 12, half the border is 6,
		// which is not below 5, so 0.
		return ((borderWidth(format) / 2.0) < padding) ?
				padding - (borderWidth(format) / 2.0) : 0.0;		
	}
	
	private static double borderWidth(LineFormat2 format) throws Exception {		
		// A null or disabled format counts as no border.
		return format != null && format.isEnabled() ? 
				BorderShorthands.borderWidthOf(format) : 0.0; 
	}
	
	private static double contentWidth(Settings settings) throws Exception {
		double result = 0.0;
		// Only a positive point width is reduced; the record width minus both adjusted paddings
		// and half of each border, clamped at 0, so buildCellStyle then skips it.
		if (settings.getRecord().isPoints() && settings.getRecord().isPositive()) {
			result = settings.getRecord().getWidth() 
					 - contentPadding(settings.getWidth(), settings.getBody()) 
					 - contentPadding(settings.getHeight(), settings.getSide())
					 - (borderWidth(settings.getBody()) / 2.0)
					 - (borderWidth(settings.getSide()) / 2.0);
					 
		}		
		return Math.max(result, 0);	
		
	}

}
