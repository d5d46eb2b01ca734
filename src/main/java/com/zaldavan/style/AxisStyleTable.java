/*
 * Holds one table of style entries keyed by small integer codes, filled once by the static
 * initializer and shared by every instance. Each constructor picks an entry using the chart
 * context's height value and installs it as the plot's configuration. The keys come in groups of
 * three: 1–3, 9–11, 17–19, 25–27, 33–35 and 41–43. In the first four groups, the three entries of
 * a group differ only in the second style: a 25 percent fill, a 5 percent fill, or the point-size
 * set with a 25 percent fill.
 */
package com.zaldavan.style;

class AxisStyleTable extends RadialPlotBase{
	
	/**
	 * Written only by the static block below, before any constructor can read it; lookups go
	 * through find.
	 */
	static StyleArray styles = new StyleArray();

	static {
		styles.put(1, new StyleEntry2(new DataPointStyle(0, 12, null),
				new DataPointStyle(0, 0, StyleDefaults.percentFill(25.0D)), null));
		styles.put(2, new StyleEntry2(new DataPointStyle(0, 12, null), new DataPointStyle(0,
				0, StyleDefaults.percentFill(5.0D)), null));
		styles.put(3, new StyleEntry2(new DataPointStyle(0, 12, null), new DataPointStyle(0,
				StyleDefaults.pointSizes, StyleDefaults.percentFill(25.0D)),
				null));

		// Same three fills as keys 1–3, but the third part is MarkerStyle(0, 0, null) instead of
		// null.
		styles.put(9, new StyleEntry2(new DataPointStyle(0, 12, null), new DataPointStyle(0,
				0, StyleDefaults.percentFill(25.0D)), new MarkerStyle(0, 0, null)));
		styles.put(10, new StyleEntry2(new DataPointStyle(0, 12, null), new DataPointStyle(0,
				0, StyleDefaults.percentFill(5.0D)), new MarkerStyle(0, 0, null)));
		styles.put(11, new StyleEntry2(new DataPointStyle(0, 12, null), new DataPointStyle(0,
				StyleDefaults.pointSizes, StyleDefaults.percentFill(25.0D)),
				new MarkerStyle(0, 0, null)));

		// From key 17 on, the first part is null and the second style has 2 as its first argument.
		// Keys 17–19 pair it with MarkerStyle(1, …) and keys 25–27 with MarkerStyle(2, …).
		styles.put(17, new StyleEntry2(null, new DataPointStyle(2, 0,
				StyleDefaults.percentFill(25.0D)), new MarkerStyle(1, 0, null)));
		styles.put(18, new StyleEntry2(null, new DataPointStyle(2, 0,
				StyleDefaults.percentFill(5.0D)), new MarkerStyle(1, 0, null)));
		styles.put(19, new StyleEntry2(null, new DataPointStyle(2,
				StyleDefaults.pointSizes, StyleDefaults.percentFill(25.0D)),
				new MarkerStyle(1, 0, null)));

		styles.put(25, new StyleEntry2(null, new DataPointStyle(2, 0,
				StyleDefaults.percentFill(25.0D)), new MarkerStyle(2, 0, null)));
		styles.put(26, new StyleEntry2(null, new DataPointStyle(2, 0,
				StyleDefaults.percentFill(5.0D)), new MarkerStyle(2, 0, null)));
		styles.put(27, new StyleEntry2(null, new DataPointStyle(2,
				StyleDefaults.pointSizes, StyleDefaults.percentFill(25.0D)),
				new MarkerStyle(2, 0, null)));

		styles.put(33, new StyleEntry2(new DataPointStyle(0, 0, null), new DataPointStyle(0,
				1, null), null));

		// Built from the same arguments as key 33.
		styles.put(34, new StyleEntry2(new DataPointStyle(0, 0, null), new DataPointStyle(0,
				1, null), null));

		styles.put(35, new StyleEntry2(new DataPointStyle(0, StyleDefaults.pointSizes,
				StyleDefaults.percentFill(25.0D)), new DataPointStyle(0, 1, null), null));

		// Built from the same arguments as key 25.
		styles.put(41, new StyleEntry2(null, new DataPointStyle(2, 0,
				StyleDefaults.percentFill(25.0D)), new MarkerStyle(2, 0, null)));

		styles.put(42, new StyleEntry2(null, new DataPointStyle(2, 1, null),
				new MarkerStyle(2, 0, null)));

		styles.put(43, new StyleEntry2(null, new DataPointStyle(2,
				StyleDefaults.pointSizes, StyleDefaults.percentFill(25.0D)),
				new MarkerStyle(2, 0, null)));
	}
	
	 AxisStyleTable(ChartContext chartContext)
	  {
	    super(chartContext);
	    // The key passed to find is the context's chart height value, so the entry chosen depends
	    // on that number alone.
	    setConfig(styles.find(chartContext.getChartHeight()));
	  }
}
