/*
 * At construction, installs the table entry for the context's chart height. Keys 1, 33 and 41 hold
 * path-less data-point styles with palette indexes 12, 0 and 1, while key 35 adds a 25 percent
 * gradient item. The two extra StyleEntry2 arguments are null in every entry.
 */
package com.zaldavan.style;

class GridStyles extends RadialPlotBase
{
	GridStyles(ChartContext context)
	{
		super(context);

		// config
		{
			setConfig(
				styles.find(context.getChartHeight()));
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
				new DataPointStyle(0, 12, null)
				, null
				, null));

		styles.put(
			33,
			new StyleEntry2(
				new DataPointStyle(0, 0, null)
				, null
				, null));

		styles.put(
			35,
			new StyleEntry2(
				new DataPointStyle(0, 0, StyleDefaults.percentGradient(25.0))
				, null
				, null));

		styles.put(
			41,
			new StyleEntry2(
				new DataPointStyle(0, 1, null)
				, null
				, null));

	}
}
