/*
 * Holds a static table of line data-point styles keyed 1, 33 and 41; the constructor installs the
 * entry that styles.find picks for the chart height.
 */
package com.zaldavan.style;

class LineAxisStyles extends RadialPlotBase {
	static StyleArray styles = new StyleArray();

	static {
		styles.put(1, new StyleEntry2(new DataPointStyle(0, 12, null)));
		styles.put(33, new StyleEntry2(new DataPointStyle(0, 0, null)));
		styles.put(41, new StyleEntry2(new DataPointStyle(0, 1, null)));
	}

	LineAxisStyles(ChartContext context) {
		super(context);
		setConfig(styles.find(context.getChartHeight()));
	}
}
