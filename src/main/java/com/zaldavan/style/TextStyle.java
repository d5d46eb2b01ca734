/*
 * Radial plot style that picks its config by chart height from a static table: keys 1, 33 and one
 * key per StyleDefaults.pointSizes entry from 35 use percentFill(20.0), and key 41 uses
 * percentFill(95.0).
 */
package com.zaldavan.style;

class TextStyle extends RadialPlotBase {

	static StyleArray styles;

	static {

		styles = new StyleArray();

		styles.put(1, new StyleEntry2(null, new DataPointStyle(0, 14,
				StyleDefaults.percentFill(20.0)), null));

		styles.put(33, new StyleEntry2(null, new DataPointStyle(0, 0, StyleDefaults
				.percentFill(20.0)), null));

		for (int i = 0; i < StyleDefaults.pointSizes.length; i++) {
			styles.put(35 + i, new StyleEntry2(null, new DataPointStyle(0,
					StyleDefaults.pointSizes[i], StyleDefaults
							.percentFill(20.0)), null));
		}

		// Written after the loop, so it wins if the point-size keys reach 41.
		styles.put(41, new StyleEntry2(null, new DataPointStyle(0, 0, StyleDefaults
				.percentFill(95.0)), null));
	}

	TextStyle(ChartContext title) {
		super(title);
		setConfig(styles.find(title.getChartHeight()));
	}
}
