package com.zaldavan.style;

/**
 * Title text styles chosen by chart height from a threshold table; dark styles from 33 on use the
 * light palette entries.
 */
class HeaderStyles extends RadialPlotBase {
	static StyleArray styles = new StyleArray();

	static {
		styles.put(1, new StyleEntry2(null, new DataPointStyle(0, 14, null), null));
		styles.put(33, new StyleEntry2(null, new DataPointStyle(0, 0, null), null));
		styles.put(41, new StyleEntry2(null, new DataPointStyle(0, 1, null), null));
	}

	HeaderStyles(ChartContext context) {
		super(context);
		setConfig(styles.find(context.getChartHeight()));
	}
}
