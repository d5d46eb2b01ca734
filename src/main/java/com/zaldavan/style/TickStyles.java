package com.zaldavan.style;

/**
 * The tick mark style of a chart: the plain line frame of the chart's style number, no fill and no
 * marker.
 */
class TickStyles extends RadialPlotBase
{
	TickStyles(ChartContext context)
	{
		super(context);
		// Only the frame is set; the two nulls leave fill and marker unset.
		setConfig(new StyleEntry2(StyleTables.plainFrame(context.getChartHeight()), null, null));
	}
}
