/*
 * Builds a measurement grid for a table block. Each table row becomes a CellRow holding an
 * optional leading spacer, one CellPosition per content block up to the end-of-row marker, and an
 * optional trailing spacer. The number of column metrics is the largest summed row width, from
 * maxRowHeight. computeWidth then picks the table width from the preferred width or the measured
 * container width, raised to at least a limit.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import imaging.Units;
import java.util.ArrayList;

class TableGridBuilder {
	private TableBlock document;
	private ArrayList rows;
	ArrayList rowsData;
	private ColumnMetrics[] columns;
	PreferredWidth rowSpacing;
	int widthLimit;
	int rightOffset;
	int leftOffset;
	ArrayList entries;
	boolean autoFit;
	
	TableGridBuilder(TableBlock document) throws Exception {
		int columnCount;
		int cellOffset;
		int cellSpan;

		this.rows = new ArrayList();
		this.document = document;

		this.rowSpacing = this.document.getNode().getPreferredWidth();
		
		columnCount = 0;
		// Columns are the largest per-row sum of spacer and cell widths; rows summing 3 and 5 give
		// 5 columns.
		cellSpan = TableGridBuilder.maxRowHeight(this.document);

		// columnCount increments once per row and is passed as each cell's row index.
		for (FrameNode3 tableRow = this.document.getFirstRow(), nextRow = null; null != tableRow; tableRow = nextRow, columnCount++) {
			CellRow deque = new CellRow();
			ListUtils.addAndGetIndex(this.rows, deque);

			nextRow = tableRow.getParentFrame();
			// cellOffset starts after the leading spacer and advances by each cell's width, giving
			// each cell's starting position.
			cellOffset = tableRow.getProps().getSpaceBefore();
			
			// A leading spacer at position 0 is added only when space-before is positive.
			if (0 < tableRow.getProps().getSpaceBefore())
				deque.addCell(new CellPosition(tableRow.getPrevFrame(), 0, columnCount, -1));
			
			for (LayoutBlock content = tableRow.getPrevFrame(); null != content && !content.isEndOfRow(); content = content.getNextNode()) {
				CellPosition column = new CellPosition(content, cellOffset, columnCount, 0);

				// Wrapped tables take min and max from the content; otherwise a positive
				// point-based preferred width fixes both.
				if (this.document.getNode().isWrapped()) {
					column.minWidth = Math.max(column.minWidth, content.getMinWidth());
					column.maxWidth = Math.max(column.maxWidth, content.getMaxWidth());
				}
				else if (content.getModel().getTabs().isPoints() && 0 < content.getModel().getTabs().getRawValue()) {
					column.minWidth = column.maxWidth = content.getModel().getTabs().getRawValue();
				}
				
				// Defaults: max becomes 1440 if still 0, min is at least 20, and max never falls
				// below min. A preferred width of 10 points gives min 20 and max 20.
				if (column.maxWidth == 0)
					column.maxWidth = 1440;
				
				column.minWidth = Math.max(column.minWidth, 20);
				column.maxWidth = Math.max(column.maxWidth, column.minWidth);
				
				deque.addCell(column);
				cellOffset += content.getModel().getStyleIndex();	
			}

			// The trailing spacer comes from the next frame's left edge, at the offset after the
			// last cell.
			if (0 < tableRow.getProps().getSpaceAfter())
				deque.addCell(new CellPosition(tableRow.getNextFrame().getLeftEdge(), cellOffset, columnCount, 1));
		}
		
		this.columns = new ColumnMetrics[cellSpan];
		
		// Fills the array back to front; cellSpan ends at -1.
		while (0 < cellSpan--)
			this.columns[cellSpan] = new ColumnMetrics();
	}
	
	CellPosition getCellAt(int rowIndex, int position) {
		return ((CellRow)this.rows.get(rowIndex)).getCell(position);
	}

	ColumnMetrics getColumn(int index) {
		return this.columns[index];
	}
	
	int getRowCount() {
		return this.rows.size();
	}
	
	int getColumnCount() {
		return this.columns.length;
	}
	
	int computeWidth(int widthLimit, int screenWidth) throws Exception {
		int ret;
		
		// A positive point width wins outright. A positive percent scales the measured width (50
		// percent of 600 pixels gives 300). Otherwise the measured width is capped by screenWidth.
		if (this.rowSpacing.isPoints() && this.rowSpacing.isPositive())
			ret = this.rowSpacing.getAmount();
		else {
			int rawWidth = Units.twipsToPixels(measureWidth());
			
			if (this.rowSpacing.isPercent() && this.rowSpacing.isPositive())
				ret = (int)(rawWidth * this.rowSpacing.getWidth() / 100.0);				
			else
				ret = Math.min(rawWidth, screenWidth);
		}

		 // When ret does not exceed widthLimit, the limit replaces it, so the result is the larger
		 // of the two.
		 if (Math.max(ret, widthLimit) == widthLimit)
			ret = widthLimit;
		
		return ret;
	}
	
	int measureWidth() throws Exception {
		// The width depends on the kind of view containing the first row's first item.
		LayoutView prevElement = document.getFirstRow().getFirstItem().getParent();
		int limitWidth;
		
		switch (prevElement.getType()) {
		case 2:
			FrameItem fw = (FrameItem)prevElement;
			PageSetup style = fw.getSectionLayout().getPageSetup();
			int minWidth = fw.getWidth();
			
			// Pages with several unequal columns use the narrowest column when it is smaller than
			// the frame width.
			if (1 < style.getColumnCount() && !style.isEqualColumns())
				for (int position = 0; position < style.getColumnCount(); position++)
					minWidth = Math.min(minWidth, style.getColumnWidths()[position]);
			
			limitWidth =  minWidth + computeMargin();
			break;
			
		case 16:
			GridNode gm = (GridNode)prevElement;
			
			limitWidth =  gm.getWidth() - (gm.getInnerLeft() + gm.getInnerRight());
			break;
			
		case 256:
		case 512:
			limitWidth = prevElement.getParent().getWidth();
			break;

		case 1024:
		case 2048:
			limitWidth =  prevElement.getWidth() + computeMargin();
			break;

		default:
			throw new UnsupportedOperationException("Cannot compute width of " + prevElement.toString());
		}
		
		// Padding is subtracted and the result floored at 0.
		return Math.max(0, limitWidth - document.getNode().getPaddingWidth());
	}
	
	int computeMargin() {
		// Sums the first row's space-after and half of padding side 1 of its leading frame, plus
		// the trailing edge's right indent and half of its padding side 2. Each half rounds down.
		return document.getFirstRow().getPrevFrame().getModel().getSpaceAfter()
			+ GridMath.getPadding(document.getFirstRow().getPrevFrame(), 1) / 2
			+ document.getFirstRow().getNextFrame().getLeftEdge().getModel().getIndentRight()
			+ GridMath.getPadding(document.getFirstRow().getNextFrame().getLeftEdge(), 2) / 2;
	}
	
	static int maxRowHeight(TableBlock row) {
		int max = 0;
		
		// Rows are chained through getParentFrame, as in the constructor.
		for (FrameNode3 r = row.getFirstRow(); null != r; r = r.getParentFrame()) {
			int rowHeight = r.getProps().getSpaceBefore() + r.getProps().getSpaceAfter();
			
			for (LayoutBlock step = r.getPrevFrame(); null != step && !step.isEndOfRow(); step = step.getNextNode())
				rowHeight += step.getModel().getStyleIndex();
			
			max = Math.max(rowHeight, max);
		}
		
		return max;
	}
}
