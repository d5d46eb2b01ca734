/*
 * Installs, during construction, the style entry that a static table returns for the context's
 * getChartHeight() value.
 */
package com.zaldavan.style;

class AngledShapeStyle extends RadialPlotBase
{
	AngledShapeStyle(ChartContext ctx)
	{
		super(ctx);
	
		// config
		{
			setConfig(
				styles.find(ctx.getChartHeight()));
		}
	}
	// variables
	//
	private static StyleArray styles
		= new StyleArray();
	static
	{
		styles.put(
			1,
			new StyleEntry2(
				new DataPointStyle(0, 12, StyleDefaults.percentFill(50.0))
				, null
				, null));

		// Key 41 uses palette index 0 and a 90 percent fill, where key 1 uses 12 and 50 percent.
		styles.put(
			41,
			new StyleEntry2(
				new DataPointStyle(0, 0, StyleDefaults.percentFill(90.0))
				, null
				, null));
	}
}
