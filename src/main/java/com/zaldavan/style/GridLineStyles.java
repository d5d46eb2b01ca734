/*
 * At construction, installs the table entry for the chart height. The entries at keys 1, 33 and 41
 * have no path item and differ only in palette index: 12, 0 and 1.
 */
package com.zaldavan.style;

class GridLineStyles extends RadialPlotBase
{
	GridLineStyles(ChartContext ctx)
	{
		super(ctx);

		// config
		{
			setConfig(
				styles.find(ctx.getChartHeight()));
		}
	}
	// styles looked up with the context's getChartHeight() value
	//
	private static StyleArray styles
		= new StyleArray();
	static
	{
		styles.put(
			1,
			new StyleEntry2(
				new DataPointStyle(0, 12, null)));
		
		styles.put(
			33,
			new StyleEntry2(
				new DataPointStyle(0, 0, null)));
		
		styles.put(
			41,
			new StyleEntry2(
				new DataPointStyle(0, 1, null)));
	}
}
