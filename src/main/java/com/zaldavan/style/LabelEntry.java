package com.zaldavan.style;

import imaging.Bounds;
import imaging.Path;

/**
 * Legend key of a series: its key box drawn with the series' own line and fill, completed from
 * the chart style for the series index.
 */
class LabelEntry {

	private LabelEntry() {
	}

	static Path create(int seriesIndex, ShapeStyle style, Bounds bounds, ChartContext context) throws Exception {
		Path key = Path.fromBounds(bounds);
		TextMetrics.applyLabelStyle(key, style, null, context.getLayout().getTextStyle(), seriesIndex);
		return key;
	}
}
