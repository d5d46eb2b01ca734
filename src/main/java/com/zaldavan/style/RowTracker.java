/*
 * Counts entries inside style-20 paragraphs so that style-19 matrices can size their columns.
 * trackStart and trackEnd must be called for each paragraph's start and end in document order.
 * State 0 waits for a style-20 paragraph, state 1 counts each style-8 paragraph opened directly
 * inside it, and state 2 follows nested style-8 depth until it returns to zero. The end of a
 * style-20 paragraph updates the maximum. The end of a style-19 paragraph in state 0 resizes that
 * paragraph's columns to the maximum and, when tracking, pads each recorded paragraph up to it.
 */
package com.zaldavan.style;

import imaging.ObjectIntHashMap;

class RowTracker
{
	// 0: outside a row, 1: inside a row, 2: inside a nested cell of a row
	private int state = 0;
	private int rowCount;
	private int nestDepth;
	/**
	 * Largest rowCount seen so far; it is only ever raised and never reset.
	 */
	private int maxRows;
	private boolean tracking;
	/**
	 * Maps each style-20 paragraph to its entry count; it exists only when tracking is on.
	 */
	private ObjectIntHashMap trackedItems;
	private Document2 styleSource;

	RowTracker(boolean tracking, Document2 styleSource)
	{
		this.styleSource = styleSource;
		this.tracking = tracking;
		if (this.tracking) trackedItems = new ObjectIntHashMap();
	}

	/**
	 * True for style ids 20 and 8, the ids that trackStart acts on.
	 */
	static boolean isRowBoundary(Paragraph p)
	{
		int styleId = p.getProperties().getStyleId();
		return styleId == 20 || styleId == 8;
	}

	/**
	 * Returns 0 in every case; only the state changes. For example, the start of a style-20
	 * paragraph sets state 1 and count 0. A style-8 start then gives count 1, depth 1 and state 2,
	 * and a nested style-8 start raises depth to 2.
	 */
	int trackStart(Paragraph p)
	{
		switch (state)
		{
			case 0:
				if (p.getProperties().getStyleId() == 20)
				{
					state = 1;
					rowCount = 0;
				}
				break;
			case 1:
				if (p.getProperties().getStyleId() == 8)
				{
					rowCount++;
					nestDepth = 1;
					state = 2;
				}
				break;
			case 2:
				if (p.getProperties().getStyleId() == 8) nestDepth++;
				break;
			default:
				// state is only ever assigned 0, 1 or 2, so this branch is reached only if that
				// stops holding.
				throw new IllegalStateException("Please report exception");
		}
		return 0;
	}

	int trackEnd(Paragraph p)
	{
		switch (state)
		{
			case 0:
				// A style-19 end acts only in state 0, that is, outside any style-20 paragraph.
				if (p.getProperties().getStyleId() == 19)
				{
					((MathMatrix) p.getProperties()).getColumns().resize(maxRows);
					if (tracking) padRows();
				}
				break;
			case 1:
				if (p.getProperties().getStyleId() == 20)
				{
					state = 0;
					if (maxRows < rowCount) maxRows = rowCount;
					// The count is stored per paragraph so padRows can later add the difference up
					// to maxRows.
					if (tracking) trackedItems.add(p, rowCount);
				}
				break;
			case 2:
				if (p.getProperties().getStyleId() == 8)
				{
					// Depth returns to 0 only at the end of the outermost style-8 paragraph, which
					// restores state 1.
					nestDepth--;
					if (nestDepth == 0) state = 1;
				}
				break;
			default:
				throw new IllegalStateException("Please report exception");
		}
		return 0;
	}

	// Appends empty entries so that every tracked row has the maximum entry count
	private void padRows()
	{
		ObjectIntHashMap.HashCursor i = trackedItems.cursor();
		while (i.moveNext())
		{
			Paragraph p = (Paragraph) i.currentKey();
			// For example, with maxRows 4, a paragraph that recorded 1 entry receives 3 new
			// paragraphs.
			int itemCount = maxRows - i.currentValue();
			for (int j = 0; j < itemCount; j++)
			{
				p.appendChildNode(new Paragraph(styleSource, new LevelProperties(8)));
			}
		}
	}
}
