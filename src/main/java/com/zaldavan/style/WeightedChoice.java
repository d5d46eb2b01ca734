/*
 * Moves a cursor column by column and, in each new column, picks the cell whose running width
 * total first reaches that of the starting cell. The constructor maps direction 0 to -1 and 1 to
 * +1. When no cell is found one column away from the table's column, advance wraps once and
 * returns false on every later call.
 */
package com.zaldavan.style;

class WeightedChoice extends TypedHandler
{
	private int     direction;
	private double  weight; // desired item weight
	private boolean exhausted; // set once the search has wrapped around

	WeightedChoice(TokenSource source)
	{
		super(source);
		switch (source.getDirection())
		{
			case 0 : direction = -1; break;
			case 1 : direction =  1; break;
			default : throwUnknownDirection(); break;
		}
		weight = computeWeight(cursor.getCell());
	}

	// get the summed weight of the cells up to the given one
	private static double computeWeight(StyledNode row)
	{
		double ret = 0.0;
		FieldNode3 parent = row.getParent();
		// The total includes the cell itself: widths 10, 20, 30 at index 1 give 30.
		for (int i = 0; i <= row.getIndex(); i++)
			ret += parent.getCells()
				.getItem(i).getBorderHelper().getWidth();
		return ret;
	}

	@Override
	protected boolean advance()
	{
		if (exhausted) return false;
		boolean seek = cursor.moveColumn(direction);
		if (seek)
		{
			seek = pickRange();
			// rewrap
			if (!seek && Math.abs(cursor.getColumn() - source.getTable().getColumn()) == 1)
			{
				cursor.setColumn(0);
				seek = cursor.moveColumn(source.getTable().getColumn());
				exhausted = true;
			}
		}
		return seek;
	}

	private boolean pickRange()
	{
		AxisItemList nodes = source.getTable().getCell().getDefaultStyle().getRows()
			.get(cursor.getColumn()).getCells();
		double w = 0.0;
		int i = 0;
		boolean over2 = false;
		while (i < nodes.getCount())
		{
			double next = w + nodes.getItem(i)
				.getBorderHelper().getWidth();
			// With widths 10, 20, 30 and weight 30 the loop stops at index 1; if no sum reaches
			// the weight, the cursor is left as it was.
			over2 = next >= weight;
			if (over2) break;
			w = next;
			i++;
		}
		if (over2)
			cursor = new CellRef(nodes.getItem(i));
		return over2;
	}
}
