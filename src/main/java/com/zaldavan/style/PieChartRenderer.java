/*
 * Draws a pie chart whose chosen slices are split off into a second group. splitSlices divides the
 * points and appends a slice carrying the second group's total to the first group. layoutPie
 * places the pie box and a second box side by side. render draws the first group round the pie,
 * draws the second group as a smaller pie or a stacked column, and drawLabels joins the two with
 * two lines. Angles come from computeSweeps, which spreads values over a box that may not be
 * square.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Checks;
import imaging.CurveSegment2;
import imaging.MathUtil;
import imaging.PackedPointF;
import imaging.Path;

class PieChartRenderer extends PieSeriesRenderer
{
	private PieChartSettings settings;

	public PieChartRenderer(DataSeries2 series)
	{
		super(series);
		// The series also serves as the settings, so it must be a PieChartSettings or the cast
		// throws.
		this.settings = (PieChartSettings)series;
	}

	@Override
	protected void render(Canvas image, ChartContext context) throws Exception
	{
		PathSegment profile = computeMinMax();
		DataPoint[] legend = profile.getValues().getAllPoints();
		DataPoint[] pinotKeys = null, blackKeys = null;
		// One-element arrays act as out parameters; splitSlices overwrites the nulls put into
		// them.
		DataPoint[][] referenceA = { pinotKeys },
			referenceB = { blackKeys };
		splitSlices(legend, referenceA, referenceB);
		pinotKeys = referenceA[0];
		blackKeys = referenceB[0];

		PolarPlane border = (PolarPlane)image;
		Bounds chartElements = null, noodles = null;
		Bounds[] referencePS = { chartElements },
			referenceB2 = { noodles };
		layoutPie(border, referencePS, referenceB2);
		chartElements = referencePS[0];
		noodles = referenceB2[0];

		SliceLayout storageP0 = new SliceLayout(computeMinMax(), context);
		// slices is half the sweep of the first group's last slice, the one holding the second
		// group's total, laid out from angle 0. On a square box, starting the pie at that angle
		// puts the combined slice between -slices and +slices, which is the arc drawLabels uses.
		double slices = sweepMid(pinotKeys, chartElements);
		drawSliceBorders(pinotKeys, chartElements, slices, border, storageP0);

		if (shapeFits())
			drawSliceBorders(blackKeys, noodles, slices, border, storageP0);
		else
			drawLegend(blackKeys, noodles, context);
		drawLabels(slices, chartElements, noodles, context);
	}

	private void drawLabels(double slices, Bounds chartElements, Bounds noodles, ChartContext context)
	throws Exception
	{
		long t0 = 0, t1 = 0, l0, l1;
		// Below 90 the combined slice spans less than 180 degrees, so the lines start at its two
		// edge points on the pie. Otherwise they start at the ends of a vertical segment: the
		// smaller box's centre line, or the label box's left edge.
		if (slices < 90)
		{
			// The arc runs from -slices to +slices on the pie box, so its start and end points are
			// the combined slice's two edges.
			CurveSegment2 line = new CurveSegment2(chartElements, -slices, 2 * slices);
			t0 = line.getStartPoint();
			t1 = line.getEndPoint();
			if (shapeFits())
			{
				long[] ends0 = { 0 }, ends1 = { 0 };
				computeArcEnds(noodles, t0, t1, ends0, ends1);
				l0 = ends0[0];
				l1 = ends1[0];
			}
			else
			{
				// Without a second pie the lines end at the top-left and bottom-left corners of
				// the label box.
				l0 = PackedPointF.pack(noodles.getLeft(), noodles.getTop());
				l1 = PackedPointF.pack(noodles.getLeft(), noodles.getBottom());
			}
		}
		else if (shapeFits())
		{
			// The shorter box supplies the vertical segment and the taller one the circle the
			// lines touch.
			Bounds firstTarget = chartElements.getHeight() > noodles.getHeight() ? noodles : chartElements,
					secondTarget = chartElements.getHeight() > noodles.getHeight() ? chartElements : noodles;
			t0 = PackedPointF.pack((firstTarget.getLeft() + firstTarget.getRight()) / 2, firstTarget.getTop());
			t1 = PackedPointF.pack((firstTarget.getLeft() + firstTarget.getRight()) / 2, firstTarget.getBottom());
			long[] ends0 = { 0 }, ends1 = { 0 };
			computeArcEnds(secondTarget, t0, t1, ends0, ends1);
			l0 = ends0[0];
			l1 = ends1[0];
		}
		else
		{
			t0 = PackedPointF.pack(noodles.getLeft(), noodles.getTop());
			t1 = PackedPointF.pack(noodles.getLeft(), noodles.getBottom());
			if (chartElements.getHeight() > noodles.getHeight())
			{
				long[] ends0 = { 0 }, ends1 = { 0 };
				computeArcEnds(chartElements, t0, t1, ends0, ends1);
				l0 = ends0[0];
				l1 = ends1[0];
			}
			else
			{
				l0 = PackedPointF.pack((chartElements.getLeft() + chartElements.getRight()) / 2, chartElements.getTop());
				l1 = PackedPointF.pack((chartElements.getLeft() + chartElements.getRight()) / 2, chartElements.getBottom());
			}
		}
		drawLabel(t0, l0, context);
		drawLabel(t1, l1, context);
	}

	// Results are returned through the first element of t0 and t1.
	private static void computeArcEnds(Bounds circleBox, long p0, long p1, long[] t0, long[] t1)
	{
		// The box is treated as a circle with centre m and radius width/2. distance is the tangent
		// length from p0, sqrt(|p0-m|² - r²); with m at (0,0), r = 3 and p0 at (5,0) it is 4.
		long m = PackedPointF.pack((circleBox.getLeft() + circleBox.getRight()) / 2, (circleBox.getTop() + circleBox.getBottom()) / 2);
		double distance = Math.sqrt(Math.pow(Math.sqrt(Math.pow(PackedPointF.getX(p0) - PackedPointF.getX(m), 2) + Math.pow(PackedPointF.getY(p0) - PackedPointF.getY(m), 2)), 2) - Math.pow(circleBox.getWidth() / 2, 2));
		// Intersecting a circle of the tangent length round each point with the pie circle gives
		// that point's tangent points; p1 reuses the length computed for p0.
		long[] r0 = circleIntersections(p0, distance, m, circleBox.getWidth() / 2),
				r1 = circleIntersections(p1, distance, m, circleBox.getWidth() / 2);
		// From each pair, t0 keeps the point with the smaller y and t1 the one with the larger y.
		t0[0] = PackedPointF.getY(r0[0]) < PackedPointF.getY(r0[1]) ? r0[0] : r0[1];
		t1[0] = PackedPointF.getY(r1[0]) > PackedPointF.getY(r1[1]) ? r1[0] : r1[1];
	}

	private void drawLabel(long p0, long p1, ChartContext context) throws Exception
	{
		Path b = Path.line(p0, p1);
		TextMetrics.applyLabelStyle(b, settings.getFont(), null,
				context.getLayout().getTicks(), 0);
		context.peekElement().add(b);
	}

	private void layoutPie(PolarPlane border, Bounds[] referenceA, Bounds[] referenceB)
	{
		// Label size and gap are percentages of the padded radius. With a plane 400 wide, pinSize
		// 100, ratio 50, gap 20 and label position 1: labelSize is 50, gap 20, chartWidth 320 and
		// scale 1.25, so nothing shrinks. The pie centre lands at x 140 and the label centre at x
		// 310, leaving the gap between x 240 and 260.
		float pinSize = applyPadding(border.getRadiusX()), labelSize = pinSize * (settings.getLabelRatio() / 100.0f), labelGap = pinSize * (settings.getLabelGap() / 100.0f);
		if (!shapeFits())
			labelSize /= 2;
		float chartWidth = pinSize * 2 + labelSize * 2 + labelGap;
		float scale = border.getBounds().getWidth() / chartWidth;
		// Without a second pie the label box's half-height is labelSize*2, so this keeps its full
		// height of 4*labelSize inside the plane.
		if (!shapeFits())
			scale = Math.min(scale, border.getBounds().getHeight() / (labelSize * 4));
		// labelGap is not rescaled directly, yet the space between the boxes (chartWidth minus
		// both boxes) still shrinks by the same factor.
		if (scale < 1)
		{
			pinSize *= scale;
			labelSize *= scale;
			chartWidth *= scale;
		}
		long pinCenter = border.getCenter();
		float labelWidth = labelSize, labelHeight = shapeFits() ? labelSize : labelSize * 2;
		long pieCenter = PackedPointF.pack((border.getBounds().getWidth() - chartWidth) / 2 + pinSize, PackedPointF.getY(pinCenter));
		long labelCenter = PackedPointF.pack((border.getBounds().getWidth() + chartWidth) / 2 - labelWidth, PackedPointF.getY(pinCenter));

		referenceA[0] = boundsOf(pieCenter, pinSize, pinSize);
		// boundsOf takes the vertical half-extent first and the horizontal one second.
		referenceB[0] = boundsOf(labelCenter, labelHeight, labelWidth);
	}

	private void splitSlices(DataPoint[] legend, DataPoint[][] referenceA, DataPoint[][] referenceB)
	{
		float chartWidth = total(legend); int blackKeysCount = 0;
		for (int i = 0, ceiling = legend.length; i < ceiling; ++i)
		{
			if (isLabelled(legend, i, chartWidth))
				++blackKeysCount;
		}
		// When nothing is split off, the second group still gets one zero-value point, and the
		// first group keeps every point with no extra slot.
		if (blackKeysCount == 0)
		{
			referenceA[0] = new DataPoint[legend.length];
			referenceB[0] = new DataPoint[1];
		}
		else
		{
			// The extra last slot receives the combined point. Example in default mode with
			// threshold 2 and values 50, 30, 15, 5: the last two go to the second group, and the
			// first group becomes 50, 30 and a point of value 20 with index 4.
			referenceA[0] = new DataPoint[legend.length - blackKeysCount + 1];
			referenceB[0] = new DataPoint[blackKeysCount];
		}
		int chartKindC = 0, blackKeysIndex = 0;
		for (int i1 = 0, ceiling = legend.length; i1 < ceiling; ++i1)
		{
			if (isLabelled(legend, i1, chartWidth))
				referenceB[0][blackKeysIndex++] = legend[i1];
			else
				referenceA[0][chartKindC++] = legend[i1];
		}
		if (blackKeysCount == 0)
			referenceB[0][0] = new ValuePoint(legend.length, 0.0, null);
		else
			referenceA[0][referenceA[0].length - 1] = new ValuePoint(legend.length, total(referenceB[0]), null);
	}

	private boolean isLabelled(DataPoint[] legend, int index, float chartWidth)
	{
		// Mode 1 picks listed indexes, mode 2 picks slices under a percentage of the total, and
		// mode 4 picks slices under an absolute value. Any other mode picks the last (int)
		// threshold points by position, so 2.7 with five points picks positions 3 and 4. A NaN
		// threshold is replaced by 2 and written back to the settings.
		switch (settings.getSliceMode())
		{
		case 1:
            return Checks.contains(settings.getExplodedIndexes(), legend[index].getIndex());
		case 2:
            return legend[index].getValue() / chartWidth * 100 < settings.getThreshold();
        case 4:
            return legend[index].getValue() < settings.getThreshold();
        default:
            if (Double.isNaN(settings.getThreshold()))
                settings.setThreshold(2);
            return index >= legend.length - (int)settings.getThreshold();
		}
	}

	private void drawSliceBorders(DataPoint[] legend, Bounds pinBox, double slices, PolarPlane band, SliceLayout storageP0)
	throws Exception
	{
		float pinWidth = pinBox.getWidth() / 2, chartWidth = 0;
		for (int i = 0, ceiling = legend.length; i < ceiling; ++i)
			chartWidth += legend[i].getValue();
		// a carries the running start angle, so each slice begins where the previous one ended.
		double a = slices;
		double[] sweeps = computeSweeps(a, legend, chartWidth, pinBox);
		for (int i = 0, ceiling = sweeps.length; i < ceiling; ++i)
		{
			int row = legend[i].getIndex();
			SeriesPoint arc = computeMinMax().getPoints().getPage(row);
			Bounds itemBounds = sliceOffset(a, sweeps[i], pinWidth, pinWidth, arc.getCount(), band).transformBounds(pinBox);
			Bounds relativeTo = itemBounds.relativeTo(pinBox);
			// A zero sweep draws no segment but still gets a data label.
			if (!MathUtil.isZero(sweeps[i]))
				storageP0.drawSegment(a, sweeps[i], relativeTo, Bounds.EMPTY, row);
			DataLabel caption = DataLabel.create(getRenderState(), row, computeMinMax(),
					relativeTo, pinBox, 0.0f, a, sweeps[i]);
			addLabel(caption);
			a += sweeps[i]; // angle, sweep
		}
	}

	private void drawLegend(DataPoint[] legend, Bounds chartBounds, ChartContext context) throws Exception
	{
		float chartWidth = 0;
		for (int i = 0, ceiling = legend.length; i < ceiling; ++i)
			chartWidth += legend[i].getValue();
		float[] fuckH = new float[legend.length];
		// Each value takes a share of the box height, each rectangle starting where the previous
		// one ended. Values 3 and 1 in a box 100 high give scale 25 and heights 75 and 25.
		float scale = chartBounds.getHeight() / chartWidth;
		for (int i = 0, ceiling = legend.length; i < ceiling; ++i)
			fuckH[i] = legend[i].getValue() * scale;
		float top = chartBounds.getTop();
		for (int i = 0, ceiling = fuckH.length; i < ceiling; ++i)
		{
			int cell = legend[i].getIndex();
			SeriesPoint point = computeMinMax().getPoints().getPage(cell);
			Path b = Path.fromBounds(Bounds.of(chartBounds.getLeft(), top + fuckH[i], chartBounds.getRight(), top));
			TextMetrics.applyLabelStyle(b, point, context.getLayout().getPrimaryAxis(), cell);
			context.peekElement().add(b);
			top += fuckH[i];
		}
	}

	private static float total(DataPoint[] legend)
	{
		float chartWidth = 0;
		DataPoint[] copy = legend;
		for (int i = 0, ceiling = copy.length; i < ceiling; ++i)
			chartWidth += copy[i].getValue();
		return chartWidth;
	}

	private static double sweepMid(DataPoint[] legend, Bounds pinBox)
	{
		float chartWidth = 0;
		for (int i = 0, ceiling = legend.length; i < ceiling; ++i)
			chartWidth += legend[i].getValue();
		double[] sweeps = computeSweeps(0.0, legend, chartWidth, pinBox);
		// The first group's last slice is the combined one, so this returns half of its sweep.
		return sweeps[sweeps.length - 1] / 2;
	}

	/**
	 * One sweep per slice, in proportion to its value. The angles are those of the pie's box: on a
	 * box that is not square a slice edge lies where the ellipse's own (parametric) angle puts it,
	 * so each slice keeps its share of the area. The start is an angle of the box too.
	 */
	private static double[] computeSweeps(double start, DataPoint[] legend, float total, Bounds box)
	{
		double[] sweeps = new double[legend.length];
		// The start is turned into a parametric angle by the inverse of boxAngle's mapping; on a
		// square box both mappings leave the angle unchanged.
		double radians = MathUtil.toRadians(start);
		double t = Math.toDegrees(Math.atan2(Math.sin(radians) * box.getWidth(), Math.cos(radians) * box.getHeight()));
		double angle = start;
		for (int i = 0; i < legend.length; i++)
		{
			// Each slice adds its share of 360 to the parametric angle; a zero total makes the
			// shares non-finite.
			t += legend[i].getValue() / total * 360.0;
			double next = boxAngle(t, box);
			// Unwrapped so that the angles keep growing past 180 degrees.
			next += 360.0 * Math.round((t - next) / 360.0);
			// Unwrap example: t at 270 maps back to -90, and adding 360 × round(360/360) restores
			// 270, so the sweep stays positive.
			sweeps[i] = next - angle;
			angle = next;
		}
		return sweeps;
	}

	private static double boxAngle(double degrees, Bounds box)
	{
		double radians = MathUtil.toRadians(degrees);
		// Scaling the sine by height and the cosine by width maps a parametric angle to the
		// geometric angle of that point on the box's ellipse.
		return Math.toDegrees(Math.atan2(Math.sin(radians) * box.getHeight(), Math.cos(radians) * box.getWidth()));
	}

	private static long[] circleIntersections(long p0, double radius0, long p1, double radius1) {
		double dx = PackedPointF.getX(p1) - PackedPointF.getX(p0);
		double dy = PackedPointF.getY(p1) - PackedPointF.getY(p0);
		// dd is the distance between the centres; disjoint circles, or one circle inside the
		// other, give an empty array.
		double dd = Math.sqrt(dy * dy + dx * dx);
		if (dd > radius0 + radius1) return new long[] { };
		if (dd < Math.abs(radius0 - radius1)) return new long[] { };
		// a is the distance from p0 to the chord's midpoint and h is half the chord. Worked: p0
		// (5,0), r0 4, p1 (0,0), r1 3 give a 3.2, h 2.4 and results (1.8,-2.4) and (1.8,2.4).
		double a = (radius0 * radius0 - radius1 * radius1 + dd * dd) / (2 * dd);
		double x2 = PackedPointF.getX(p0) + dx * a / dd;
		double y2 = PackedPointF.getY(p0) + dy * a / dd;
		double h = Math.sqrt(radius0 * radius0 - a * a);
		double rx = -dy * (h / dd);
		double ry = dx * (h / dd);
		long i1 = PackedPointF.pack(((float)(x2 + rx)), ((float)(y2 + ry)));
		long i2 = PackedPointF.pack(((float)(x2 - rx)), ((float)(y2 - ry)));
		return new long[] { i1, i2 };
	}

	private boolean shapeFits()
	{
		// Label position 1 draws the second group as a pie; render, layoutPie and drawLabels all
		// branch on this test.
		return settings.getLabelPosition() == 1;
	}
}
