/*
 * Configures only a frame entry, chosen by chart height from StyleTables, and takes colors by
 * index from that frame's list.
 */
package com.zaldavan.style;

class SingleShapeStyle extends RadialPlotBase
{
	SingleShapeStyle(ChartContext ctx)
	{
		super(ctx);

		// config
		{
			setConfig(
				new StyleEntry2(
					StyleTables.frameFor(ctx.getChartHeight())
					, null
					, null));
		}
	}
	@Override
	PathItem getColorAt(int index)
	{
		return pickColor(index, getConfig().getFrame().getColors());
	}
}
