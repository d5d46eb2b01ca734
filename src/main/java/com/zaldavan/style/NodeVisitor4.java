/*
 * Emits callbacks for a table walk while tracking the position in a merged cell layout. A stack of
 * MergeLayout objects, one per entered block, holds the current row and column. enterLine and
 * exitLine emit an empty start/end pair for each pad cell, and visitSpan and enterEmpty bracket
 * each real cell. With keepCells set, a line or span reached outside the current layout first
 * pushes its own table's layout and winds it to the line's row or the span's cell, so a walk can
 * begin partway through a table.
 */
package com.zaldavan.style;

import imaging.ReversedStack;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import imaging.Units;

abstract class NodeVisitor4
{
	private ReversedStack stack;
	/**
	 * When true, lines and spans outside the top layout open their own layout instead of relying
	 * on a prior enterBlock.
	 */
	private boolean keepCells;

	protected NodeVisitor4(boolean keepCells)
	{
		this.keepCells = keepCells;
		stack = new ReversedStack();
	}

	void enterBlock(Block2 block) throws Exception
	{
		pushBlockCell(block);
		currentCell().resetRow();
		onBlockStart(block);
	}

	void exitBlock(Block2 block) throws Exception
	{
		onBlockEnd(block);
		// The pop comes after onBlockEnd so the hook can still read currentCell.
		stack.pop();
	}

	void enterLine(FieldNode3 line) throws Exception
	{
		// Outside the line's table, that table's layout is pushed and wound to the line's row
		// first.
		if (needsNewLine(line)) closeLeadingCells(line);
		onLineStart(line);
		currentCell().startColumns();
		// Each leading pad cell gets an empty start/end pair before the line's first real cell.
		while (currentCell().currentCell() != null && currentCell().currentCell().isPad())
		{
			onPadStart();
			onPadEnd();
			currentCell().advanceColumn();
		}
	}

	void exitLine(FieldNode3 line) throws Exception
	{
		while (currentCell().currentCell() != null)
		{
			// Every cell left at the end of a line must be a pad; a real cell left over throws
			// IllegalStateException.
			if (!currentCell().currentCell().isPad()) throw new IllegalStateException("Expected pad cells only.");
			onPadStart();
			onPadEnd();
			currentCell().advanceColumn();
		}
		onLineEnd(line);
		currentCell().advanceRow();
	}

	/**
	 * Opens a cell with onPadStart. The matching onPadEnd and the column advance come from
	 * enterEmpty.
	 */
	void visitSpan(StyledNode span) throws Exception
	{
		if (needsSpanEnd(span)) closeSpanCells(span);
		onPadStart();
	}

	void enterEmpty() throws Exception
	{
		onPadEnd();
		currentCell().advanceColumn();
	}

	protected String formatPoints(int column)
	{
		// The column width passes through Units.pixelsFromCentimetres and is formatted with two
		// digits before the "pt" suffix.
		return StringUtils2.format("{0}pt", new Object[]
		{
			NumberFormat2.formatDoubleTwoDigits(Units.pixelsFromCentimetres(currentCell().columnWidth(column)))
		});
	}

	protected abstract void onBlockStart(Block2 block) throws Exception;

	protected abstract void onLineStart(FieldNode3 line) throws Exception;

	protected abstract void onLineEnd(FieldNode3 line) throws Exception;

	protected abstract void onBlockEnd(Block2 block) throws Exception;

	protected abstract void onPadEnd() throws Exception;

	protected abstract void onPadStart() throws Exception;

	private boolean needsNewLine(FieldNode3 line)
	{
		// True only with keepCells set, when either no layout is open or the top layout belongs to
		// a different block.
		return keepCells && (!hasOpenCells() || currentCell().getBlock() != line.getBlock());
	}

	// Opens the line's table and skips the rows preceding the line
	private void closeLeadingCells(FieldNode3 line) throws Exception
	{
		MergeLayout m = pushBlockCell(line.getBlock());
		// The loop also stops when the rows run out, leaving currentRow null.
		m.resetRow();
		while (m.currentRow() != null && m.currentRow().getRow() != line) m.advanceRow();
	}

	private boolean needsSpanEnd(StyledNode span)
	{
		// A span belongs to another table when the top layout's table differs from the span's
		// default style.
		return keepCells && (!hasOpenCells() || currentCell().getTable() != span.getDefaultStyle());
	}

	private void closeSpanCells(StyledNode span) throws Exception
	{
		// The span's parent line is opened and wound to first, then columns are walked until they
		// reach the span's cell.
		closeLeadingCells(span.getParent());
		currentCell().startColumns();
		while (currentCell().currentCell() != null && currentCell().currentCell().getCell() != span)
		{
			currentCell().advanceColumn();
		}
	}

	private MergeLayout pushBlockCell(Block2 block) throws Exception
	{
		MergeLayout m = new MergeLayout(block, true, false, true);
		stack.push(m);
		return m;
	}

	boolean hasOpenCells()
	{
		return stack.getCount() != 0;
	}

	protected MergeLayout currentCell()
	{
		// Peeks without checking, so a layout must already have been pushed by enterBlock or by
		// the keepCells path.
		return (MergeLayout) stack.peek();
	}
}
