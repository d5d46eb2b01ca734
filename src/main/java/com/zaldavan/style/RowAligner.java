package com.zaldavan.style;

import imaging.Cast;
import imaging.ListUtils;
import imaging.Rect;
import java.util.ArrayList;
import java.util.Iterator;

// Aligns the content of a section vertically (to the middle or the bottom) by shifting
// rows, or by distributing the free space between the columns of a range.
class RowAligner
{
	private boolean      leftToRight;
	private SectionBreak context;
	private int          mode; // vertical alignment mode, 0 when no alignment is needed
	private FrameItem[]  rows;
	private ArrayList    wrapCells;

	private RowAligner(SectionBreak context)
	{
		this.context = context;
		this.leftToRight = !this.context.isRightToLeft();
	}

	static void alignContext(SectionBreak context) throws Exception
	{
		RowAligner sf = new RowAligner(context);
		sf.align();
	}

	private void align() throws Exception
	{
		// computeMode reads rows[0], so it must not run on an empty context.
		if (context.isEmpty()) return;

		    rows    = context.getFramesBetween(context.getFirstFrame(), context.getLastFrame());
		// Mode 1 halves the shift and 2 distributes space between columns. Any other non-zero
		// value shifts by the full free space.
		mode = computeMode();
		if (mode == 0) return; // alignment not required
		wrapCells = collectCells();
		alignRows();
	}

	// this function computes vertical alignment mode
	private int computeMode()
	{
		// Any row with alignment 2 decides the result: 2 if the run is complete, else 0. Otherwise
		// all rows must share the first row's value, e.g. [1,1] gives 1 and [1,3] gives 0.
		int firstVert = rows[0].getSectionLayout().getPageSetup().getLayoutMode();
		boolean masquaradeHorizontal = firstVert == 2;
		boolean unmatched = false;
		if (!masquaradeHorizontal)
			for (int i = 1; i < rows.length; i++)
			{
				int vert = rows[i].getSectionLayout().getPageSetup().getLayoutMode();
				masquaradeHorizontal = vert == 2;
				if (masquaradeHorizontal) break;
				unmatched = unmatched ||
					!(firstVert == vert);
			}
		// mode 2 is only used when the rows form a complete run
		if (masquaradeHorizontal)
			return isRunComplete(rows) ? 2 : 0;
		// layout is unmatched
		if (unmatched) return 0;
		// layout is matched
		return firstVert;
	}

	// checks that no row is directly followed by a frame nested in it
	private static boolean isRunComplete(FrameItem[] rows)
	{
		// A single row counts as complete without checking nesting or the run end.
		int linkCount = rows.length;
		if (linkCount == 1) return true;
		for (int i = 0; i < rows.length - 1; i++)
		{
			FrameItem row = rows[i];
			FrameItem nextRow = row.getNext();
			// getBlock() == row means the next frame is nested inside this row.
			if (nextRow != null && nextRow.getBlock() == row)
				return false;
		}
		FrameItem lastRow = rows[linkCount - 1];
		return isLastOfRun(lastRow);
	}

	// collect all movable wrap cells
	private ArrayList collectCells()
	{
		ArrayList ret = new ArrayList();
		addCells(ret, context.getPrimaryItems(false));
		addCells(ret, context.getSecondaryItems(false));
		return ret;
	}

	// adds the movable cells to the array
	private static void addCells(ArrayList ret, ItemList2 frames)
	{
		if (frames == null) return;
		for (LayoutElement2 fw: (Iterable<LayoutElement2>) frames)
		{
			// Only movable items are kept, and every later pass works on this list.
			if (!fw.isMovable()) continue;
			ListUtils.addAndGetIndex(ret, fw);
		}
	}

	// collect the child frames of all rows
	private ArrayList collectRows()
	{
		ArrayList ret = new ArrayList();
		for (FrameItem row: rows)
			ListUtils.addAllList(ret, row.getChildFrames());
		return ret;
	}

	// aligns rows either to bottom or middle
	private void alignRows() throws Exception
	{
		if (mode == 2)
		{
			// A single frame is aligned row by row, while several frames form one range.
			if (context.getFirstFrame() == context.getLastFrame())
				for (FrameItem row: (ArrayList<FrameItem>) context.getFirstFrame().getChildFrames())
					alignColumn(new ColumnIterator(row));
			else alignColumn(new ColumnIterator(context));
		}
		else
		{
			ArrayList rows = collectRows();
			shiftRows(rows);
		}
	}

	// shifts all rows by the free space below their content
	private void shiftRows(ArrayList rows) throws Exception
	{
		// compute the lowest content bottom
		int midLine = 0;
		// midLine is an absolute position: the row top plus the height its content needs.
		for (FrameItem row: (ArrayList<FrameItem>) rows)
			midLine = Math.max(rowHeightNeeded(row) + row.getTop(), midLine);
		// compute the free space
		int lineHeight = context.getLastFrame().getTop() +
			context.getLastFrame().getHeight() - midLine;
		if (lineHeight <= 0) return;
		if (mode == 1)
			lineHeight /= 2; // middle alignment uses half of the free space
		// shift rows
		for (FrameItem row: (ArrayList<FrameItem>) rows)
			row.shiftBy(lineHeight);
		// shift alignable objects
		for (Iterator iCell = wrapCells.iterator(); iCell.hasNext();)
		{
			LayoutElement2 fw = (LayoutElement2)iCell.next();
			// Cells whose wrapping holds them in place are not shifted with the rows.
			if (isAlignable(fw))
				fw.moveBy(lineHeight);
		}
	}

	// distributes the free space of the range between its columns
	private void alignColumn(ColumnIterator ad) throws Exception
	{
		// collect cells
		ArrayList cells = new ArrayList();
		ArrayList columns = new ArrayList();
		collectColumn(ad, columns, cells);
		// check if we can resize
		if (columns.size() <= 1) return;
		// compute lineWidth
		int lineWidth = (ad.getRange().getHeight() -
			computeSlack(ad)) / (columns.size() - 1);
		if (lineWidth <= 0) return; // no free space
		// move cells spanning columns
		for (Iterator iComp = cells.iterator(); iComp.hasNext();)
		{
			TableCellState cell = (TableCellState)iComp.next();
			if (cell.isUnresolved()) continue;
			// A span cell moves by the offset of the column it was resolved to.
			cell.element().moveBy(lineWidth *
				cell.resolved());
		}
		// move column parts
		for (int i = 0; i < columns.size(); i++)
		{
			ArrayList column = (ArrayList)columns.get(i);
			// Column i moves by i gaps, so the first column stays put.
			int offset = i * lineWidth;
			for (Iterator iRows = column.iterator(); iRows.hasNext();)
				((ViewNode)iRows.next()).setWidth2(offset);
		}
	}

	// collect all columns in the given range
	private void collectColumn(ColumnIterator ad,
		ArrayList columns, ArrayList cells) throws Exception
	{
		// collect all cells spanning multiple columns
		collectSpanCells(ad, cells);
		// lowest offset at which a new column may start
		int minDelta = maxBottomOverlap(ad);
		// collect all columns
		DocumentPart prev = null; // running state
		ArrayList   column = null;
		int columnCount = 0;
		int lastTop = 0;
		for (DocumentPart current: (Iterable<DocumentPart>) ad)
		{
			prev = current.getPreviousSibling();
			// Only parts at depth 0 take part in column splitting.
			if (TreeNavigator.measureDepth(current) != 0) continue;
			// should new column be created
			if (columns.size() == columnCount)
			{
				// A new list starts only after an accepted break raised columnCount. Until then
				// parts join the current column.
				column = new ArrayList();
				ListUtils.addAndGetIndex(columns, (Object) column);
				lastTop = ad.columnOffset(current) - current.getNextHeight();
			}
			// add the current part to the current column
			ListUtils.addAndGetIndex(column, current);
			// check to exclude special formatting
			if
			(
				// parts are in different paragraphs
				(prev == null ||
					current.getParagraph() != prev.getParagraph()) &&
				!(prev instanceof DocumentLayer &&
					((DocumentLayer)prev).isContinued()) &&
					// in Word style consecutive floating parts stay in one column
					!(isWordStyle() && (prev instanceof FloatingLayout &&
					current instanceof FloatingLayout))
			)
			{
				// cur must reach minDelta for a break to be considered.
				int cur = ad.columnOffset(current);
				if (cur >= minDelta)
				{
					// check that no span cells cross the part
					boolean isCrossing = false;
					for (Iterator iSpan = cells.iterator(); iSpan.hasNext();)
					{
						TableCellState cell = (TableCellState)iSpan.next();
						// A span cell lying strictly around cur blocks the break and leaves the
						// part in the current column.
						if (cell.startPos() < cur &&
							cur < cell.endPos())
						{
							isCrossing = true;
						}
						// Only the first qualifying column index is kept, because resolved cells
						// fail this check afterwards.
						if (cell.isUnresolved() &&
							cell.startPos() < cur &&
							lastTop < cell.endPos())
						{
							cell.setResolved(columnCount);
						}
					}
					// skip column if any wrap cells cross it
					if (isCrossing) continue;
					// add new column
					columnCount++;
				}
			}
		}
	}

	// collect all cells lying inside the range
	private void collectSpanCells(ColumnIterator ad, ArrayList cells) throws Exception
	{
		Rect rowWithCells = ad.getRange();
		for (Iterator iCell = wrapCells.iterator(); iCell.hasNext();)
		{
			LayoutElement2 cell = (LayoutElement2)iCell.next();
			// Only cells wholly inside the range count, and their positions become relative to the
			// range top.
			if (rowWithCells.contains(cell.getLayoutBox().getBounds()))
				ListUtils.addAndGetIndex(cells, new TableCellState(cell, rowWithCells.getY()));
		}
	}

	// obtain maximum bottom offset among all cells crossing the range edges
	private int maxBottomOverlap(ColumnIterator ad) throws Exception
	{
		// -1 means no cell crosses the range edges, so any column offset qualifies.
		int ret = -1;
		Rect rowWithCells = ad.getRange();
		for (Iterator iCell = wrapCells.iterator(); iCell.hasNext();)
		{
			LayoutElement2 cell = (LayoutElement2)iCell.next();
			Rect nd = cell.getLayoutBox().getBounds();
			boolean isCrossing = false,
				isBottom = false;
			// Cells crossing the top or bottom edge of the range push the result to their bottom,
			// relative to the range top.
			if (nd.getTop() < rowWithCells.getTop() &&
				rowWithCells.getTop() < nd.getBottom())
				isCrossing = true;
			if (nd.getTop() < rowWithCells.getBottom() &&
				rowWithCells.getBottom() < nd.getBottom())
				isBottom = true;
			if (isCrossing || isBottom)
				ret = Math.max(cell.getLayoutBox().getBottom() -
					ad.getRange().getY(), ret);
		}
		return ret;
	}

	// returns the given alternative when the current part is a layer
	// with a bidi paragraph, otherwise the current part
	private DocumentPart chooseTarget(DocumentPart current, DocumentPart border) throws Exception
	{
		DocumentLayer dl = Cast.as(current, DocumentLayer.class);
		if (dl != null && FieldTypes.isBidiParagraph(dl.getNode().getFormat().getAlignment()))
		{
			return border;
		}
		return current;
	}

	// return amount of bottom slack
	private int computeSlack(ColumnIterator ad) throws Exception
	{
		// compute the initial value
		int slack = 0;
		// compute the offset of the first part
		DocumentPart child = chooseTarget(ad.firstCell(),
			ad.previousCell(ad.firstCell()));
		// chooseTarget may return a null alternative, in which case the slack rests on the cells
		// alone.
		if (child != null)
			slack = ad.columnOffset(child);
		// compute the bottom of the cells inside the range
		int cellBottom = maxBottomIn(ad.getRange());
		// Slack is the larger of the first part's offset and the lowest contained cell, both
		// relative to the range top.
		slack = Math.max(cellBottom -
			ad.getRange().getY(), slack);
		return slack;
	}

	// return height needed by the content of the row
	private int rowHeightNeeded(FrameItem row) throws Exception
	{
		if (row.isEmpty()) return 0;
		int ret = 0;
		DocumentPart child = chooseTarget(row.getFirstPart(),
			row.getFirstPart().getPreviousSibling());
		if (child != null)
			ret = child.getBottom();
		Rect rc = rectFor(row, row.getContentWidth());
		int cellBottom = maxBottomIn(rc);
		ret = Math.max(cellBottom - rc.getY(), ret);
		return ret;
	}

	// return lower point of the cells inside the rectangle
	private int maxBottomIn(Rect rc) throws Exception
	{
		int bottom = 0;
		for (Iterator iCell = wrapCells.iterator(); iCell.hasNext();)
		{
			LayoutElement2 element = (LayoutElement2)iCell.next();
			if (rc.contains(element.getLayoutBox().getBounds()))
				bottom = Math.max(bottom, element.getLayoutBox().getBottom());
		}
		return bottom;
	}

	// return rectangle for the given frame
	static Rect rectFor(FrameItem fw, int cellBottom) throws Exception
	{
		FrameItem block = fw.getBlock();
		FrameItem previous = fw.getPrevious();
		// A previous frame of the same block occupies the left side, so the rectangle starts at
		// its width.
		int left = 0;
		if (previous != null &&
			previous.getBlock() == block)
			left = previous.getWidth();
		// The last frame of a run extends to the width of the outer frame.
		int width = isLastOfRun(fw) ? fw.getOuterFrame().getWidth() : fw.getWidth();
		return new Rect(left,
			fw.getTop(), width - left, cellBottom -
			fw.getTop());
	}

	// return true if no further non-empty frame of the same block follows fw
	static boolean isLastOfRun(FrameItem fw)
	{
		FrameItem last = fw.getNext();
		// Empty frames of the same block are skipped, so a frame followed only by empty ones still
		// ends its run.
		while
		(
			last != null && last.getBlock() == fw.getBlock() && last.isEmpty()
		)
			last = last.getNext();
		return last == null || last.getBlock() != fw.getBlock();
	}

	// return true if we can move cell fw
	private boolean isAlignable(LayoutElement2 fw)
	{
		int disp = fw.getWrapping().getWrapType();
		// Wrap type 0 is always movable.
		if (disp == 0) return true;
		int side = fw.getWrapping().getWrapSide();
		// these wrap settings keep the cell in place
		boolean isFloating = side == 5 ||
			side == 1 &&
			disp == 3 ||
			side == 7 &&
			leftToRight ||
			side == 6 &&
			!leftToRight;
		return !isFloating;
	}

	private boolean isWordStyle()
	{
		return context.getLayoutOptions().isWordStyle();
	}

	private class TableCellState
	{
		private LayoutElement2 element;
		private int            resolved = Integer.MIN_VALUE; // column index assigned to the cell

		private int offset;

		public TableCellState(LayoutElement2 element, int offset)
		{
			this.element = element;
			this.offset = offset;
		}

		LayoutElement2 element()
		{
			return element;
		}

		/**
		 * offset is the range top, which makes startPos and endPos range-relative.
		 */
		int startPos() throws Exception
		{
			return element.getLayoutBox().getTop() - offset;
		}

		int endPos() throws Exception
		{
			return element.getLayoutBox().getBottom() - offset;
		}

		int resolved()
		{
			return resolved;
		}

		void setResolved(int resolved)
		{
			this.resolved = resolved;
		}

		boolean isUnresolved()
		{
			// MIN_VALUE marks a cell not yet tied to a column.
			return resolved == Integer.MIN_VALUE;
		}
	}
}
