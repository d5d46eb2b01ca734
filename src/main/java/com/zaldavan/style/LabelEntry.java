package com.zaldavan.style;

import imaging.Bounds;
import imaging.Descriptor;
import imaging.PackedPointF;
import imaging.Path;

/**
 * Legend key of a series: its key box drawn with the series' own line and fill, completed from
 * the chart style for the series index.
 */
class LabelEntry {

	private LabelEntry() {
	}

	static Path create(int seriesIndex, ShapeStyle style, Bounds bounds, ChartContext context) throws Exception {
		// The key box fills the whole bounds given.
		Path key = Path.fromBounds(bounds);
		TextMetrics.applyLabelStyle(key, style, null, context.getLayout().getTextStyle(), seriesIndex);
		return key;
	}

	/** The key of one data point (pie slices vary by point): the point's own shape style and index. */
	static Path create(int pointIndex, SeriesPoint point, Bounds bounds, ChartContext context) throws Exception {
		// The point index goes where the series index goes, so style colors cycle per point rather
		// than per series.
		return create(pointIndex, point.getShape(), bounds, context);
	}

	/**
	 * The key of a line series (or of one of its points): a line across the key from (x, y) to
	 * (x + width, y) in the point's line style, and, when markers are shown, the point's marker
	 * at its middle in the fixed legend size. [guess: y is the key's middle line, as only the
	 * width is passed]
	 */
	static Descriptor create(boolean showLine, boolean showMarker, int seriesIndex, SeriesPoint point, float x, float y, float width, ChartContext context) throws Exception {
		Descriptor key = new Descriptor();
		if (showLine) {
			// A horizontal line: both ends share y, and it spans exactly width.
			Path line = Path.fromPoints(new long[] { PackedPointF.pack(x, y), PackedPointF.pack(x + width, y) }, false, false);
			TextMetrics.applyLabelStyle(line, point, context.getLayout().getTicks(), seriesIndex);
			key.add(line);
		}
		if (showMarker) {
			// The marker sits at the middle of the line; example: x 10 and width 20 put it at 20.
			Path marker = PointStyler.buildShape(PackedPointF.pack(x + width / 2, y), point.getValue(), seriesIndex, context);
			// A null marker is skipped, leaving only the line, or an empty key when the line is
			// off too.
			if (marker != null)
				key.add(marker);
		}
		// Empty when neither showLine nor showMarker is set.
		return key;
	}

	/**
	 * The key drawn before a series row of a data table: the series' key box in the key cell.
	 * [guess: a box key for every chart type, as OhlcRenderer's legend gives]
	 */
	static Descriptor create(DataSeries2 series, PathSegment segment, AxisGrid cell, ChartContext context) throws Exception {
		Descriptor key = new Descriptor();
		// Index and shape style come from the segment's line format; the box fills the cell's
		// bounds.
		key.add(create(segment.getSeriesIndex(), segment.getLineFormat().getShape(), cell.getBounds(), context));
		return key;
	}
}
