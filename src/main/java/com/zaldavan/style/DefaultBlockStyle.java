/*
 * Radial plot style that picks its config by chart height from a static table whose single entry,
 * key 1, uses ChannelInvert.
 */
package com.zaldavan.style;

class DefaultBlockStyle extends RadialPlotBase {

	static StyleArray styles;

	static {

		styles = new StyleArray();

		styles.put(1, new StyleEntry2(null, new DataPointStyle(0, 14,
				new ChannelInvert()), null));
	}

	DefaultBlockStyle(ChartContext title) {
		super(title);
		setConfig(styles.find(title.getChartHeight()));
	}
}
