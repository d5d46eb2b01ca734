/*
 * Builds its config from StyleTables by chart height and reads colors from the frame and border
 * colors from the fill. It also maps indexes onto nine repeating marker codes.
 */
package com.zaldavan.style;

class ShapeIndexMapper extends RadialPlotBase
{
	ShapeIndexMapper(ChartContext ctx)
	{
		super(ctx);

		// config
		{
			setConfig(
				new StyleEntry2(
					StyleTables.plainFrame(ctx.getChartHeight())
					, StyleTables.fillFor(ctx.getChartHeight(), false)
					, StyleTables.markerFor(ctx.getChartHeight())));
		}
	}
	@Override
	PathItem getColorAt(int index)
	{
		return pickColor(index, getConfig().getFrame().getColors());
	}
	@Override
	PathItem getBorderAt(int index)
	{
		return pickColor(index, getConfig().getFill().getColors());
	}
	/**
	 * The index wraps modulo nine, so 10 gives position 1, which is code 8. A negative index
	 * leaves a negative remainder and fails the array access.
	 */
	int createLabel(int index)
	{
		index
			= index % indexOrder.length;
		// done
		//
		return indexOrder[index];
	}
	// marker types, cycled through by index
	//
	static private int[] indexOrder
		= new int[] { 3, 8, 10, 11, 9, 1, 7, 4, 2 };
}
