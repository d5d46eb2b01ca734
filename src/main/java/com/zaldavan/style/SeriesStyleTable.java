/*
 * Static table of style entries that the constructor searches by chart height, as AxisStyleTable
 * does, using fill percentages of 20 and 95.
 */
package com.zaldavan.style;

class SeriesStyleTable extends RadialPlotBase{
	
	static StyleArray styles = new StyleArray();
	
	static {
		styles.put(1, new StyleEntry2(null, null, null));
	    styles.put(33, new StyleEntry2(null, new DataPointStyle(0, 0, StyleDefaults.percentFill(20.0D)), null));
	    // Keys start at 35, one per point size. Key 41 is written after the loop, so with seven or
	    // more sizes its entry replaces the one the loop wrote.
	    for (int i = 0; i < StyleDefaults.pointSizes.length; i++) {
	      styles.put(35 + i, new StyleEntry2(null, new DataPointStyle(0, StyleDefaults.pointSizes[i], StyleDefaults.percentFill(20.0D)), null));
	    }
	    styles.put(41, new StyleEntry2(null, new DataPointStyle(0, 0, StyleDefaults.percentFill(95.0D)), null));
	}
	
	SeriesStyleTable(ChartContext chartContext) {
	    super(chartContext);
	    setConfig(styles.find(chartContext.getChartHeight()));
	  }
}
