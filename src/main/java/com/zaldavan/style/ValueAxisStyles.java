package com.zaldavan.style;

/**
 * The filled-series style of a chart (slices, areas): the frame override and the series fills of
 * the chart's style number. The flag puts the zero alignment at the end of the fill table; the
 * cache keeps one of each.
 */
class ValueAxisStyles extends RadialPlotBase
{
	ValueAxisStyles(ChartContext context, boolean zeroAtEnd)
	{
		super(context);
		// The chart height picks both tables; zeroAtEnd affects only the fill table.
		setConfig(new StyleEntry2(StyleTables.frameOverride(context.getChartHeight()),
				StyleTables.fillFor(context.getChartHeight(), zeroAtEnd), null));
	}

	/**
	 * Series past the palette get lighter or darker shades of the fill colours.
	 */
	@Override
	PathItem getBorderAt(int index)
	{
		// The colours come from the fill table chosen in the constructor, picked by series index.
		return pickColor(index, getConfig().getFill().getColors());
	}
}
