/*
 * Radial plot style that picks its config by chart height from a static table whose single entry,
 * key 1, has three null parts.
 */
package com.zaldavan.style;

class EmptyBlockStyle extends RadialPlotBase {

	static StyleArray styles;

	static {

		styles = new StyleArray();

		styles.put(1, new StyleEntry2(null, null, null));
	}

	EmptyBlockStyle(ChartContext title) {
		super(title);
		setConfig(styles.find(title.getChartHeight()));
	}
}
