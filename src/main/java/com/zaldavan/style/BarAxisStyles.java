/*
 * Holds a static style table keyed 1, 33 and 41, each entry built from bar fill and line
 * data-point styles. The constructor selects the entry for the chart height through styles.find
 * and installs it with setConfig.
 */
package com.zaldavan.style;

class BarAxisStyles extends RadialPlotBase {
	static StyleArray styles = new StyleArray();

	static {
		styles.put(1,
				new StyleEntry2(new DataPointStyle(0, 12, StyleDefaults.percentFill(75.0), 0.0),
						new DataPointStyle(0, 14, null),
						null));
		styles.put(33,
				new StyleEntry2(new DataPointStyle(0, 0, StyleDefaults.percentFill(75.0), 0.0),
						new DataPointStyle(0, 1, null),
						null));
		styles.put(41,
				new StyleEntry2(null,
						new DataPointStyle(0, 0, null),
						null));
	}

	BarAxisStyles(ChartContext chartModel) {
		super(chartModel);
		setConfig(styles.find(chartModel.getChartHeight()));
	}
}
