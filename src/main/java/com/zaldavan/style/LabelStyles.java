package com.zaldavan.style;

/**
 * Data label text styles chosen by chart height from a threshold table; labels take the text
 * color only.
 */
class LabelStyles extends RadialPlotBase {
	static StyleArray styles = new StyleArray();

	static {
		// Filled once when the class loads; every instance looks up this one shared table by chart
		// height.
		styles.put(1, new StyleEntry2(null, new DataPointStyle(0, 12, null), null));
		styles.put(33, new StyleEntry2(null, new DataPointStyle(0, 0, null), null));
		styles.put(41, new StyleEntry2(null, new DataPointStyle(0, 1, null), null));
	}

	LabelStyles(ChartContext context) {
		super(context);
		setConfig(styles.find(context.getChartHeight()));
	}
}
