/*
 * Draws a line-like chart series on a canvas and builds its legend items. render first draws error
 * bars. It then draws each visible layer, either as projected faces for a radial series or as a
 * path built from simplified key points. Afterwards it adds drop lines, high-low lines,
 * reversed-geometry connectors and trendlines, as the series attributes select. simplifyKnots
 * drops points that lie close together. The remaining keys become styled straight runs or smooth
 * cubic Bezier curves whose control points come from a tridiagonal solve.
 */
package com.zaldavan.style;

import imaging.CharsetMap;
import imaging.CurveMath2;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;
import imaging.PointList;
import java.util.ArrayList;

class ForEachFactory extends ChartRenderer {
	/**
	 * This is the same series object the base renderer holds, cast so its attribute getters are
	 * available; any other series type throws ClassCastException here.
	 */
	private EffectSettings settings;

    public ForEachFactory(DataSeries2 series) {
        super(series);
        settings = (EffectSettings)series;
    }

    @Override
    protected void render(Canvas canvas, ChartContext context) throws Exception {
    	// Error bars come first and trendlines last, and the overlay steps run only after every
    	// layer has been drawn.
    	getErrorBars().render(canvas, context);

    	for (PathSegment segment : settings.getLayers()) {
    		if (!segment.isVisible()) { 
    			continue; 
    		} 
    		long[] points = canvas.getPoints(segment);
	        if (settings.isRadialType()) {
	        	renderCurveSegments((PathCanvas)canvas, segment, points, context);
	        } else { 
	        	renderPath(segment, points, context); 
	        } 
        } 
    	
    	// The cast requires a PathCanvasExt. Because that is the argument's declared type, the
    	// calls below resolve to the private overloads and draw drop lines and high-low lines, not
    	// legend items.
    	PathCanvasExt canvasExt = (PathCanvasExt)canvas;
    	if (settings.isShadowEnabled()) {
    		renderFills(canvasExt, context); 
    	}
        if (settings.isGlowEnabled()) {
        	renderStrokes(canvasExt, context);
        } 
        if (settings.getGeometry() != null && settings.getGeometry().isReversed() && !settings.isRadialType()) 	{ 
        	renderConnectors(canvasExt, context); 
        }

    	TrendlineBuilder.apply(settings, canvas, context);
    } 

    @Override
    protected void renderStrokes(ItemLayout layout, ChartContext context) throws Exception {
    	renderKnotSeries(settings, settings.isRounded(), layout, context);
    } 

    @Override
    protected void renderFills(ItemLayout layout, ChartContext context) throws Exception {
    	renderSeries(settings, settings.isRounded(), layout, context);
    } 

    /**
     * Drop lines (attribute 5 on, line style 4, c:dropLines): from each point of each visible layer
     * straight down to the category axis.
     */
    private void renderFills(PathCanvasExt canvas, ChartContext context) throws Exception {
    	// Each drop line keeps its point's x and ends at the origin's y. For example, the point
    	// (40, 10) with origin y 100 gets a line to (40, 100).
    	float axisY = PackedPointF.getY(canvas.getOrigin());
    	for (PathSegment segment : settings.getLayers()) {
    		if (!segment.isVisible()) {
    			continue;
    		}
    		for (long point : canvas.getPoints(segment)) {
    			canvas.drawLine(point, PackedPointF.pack(PackedPointF.getX(point), axisY), getDropLineStyle());
    		}
    	}
    }

    /**
     * High-low lines (attribute 7 on, line style 6, c:hiLowLines): for each category, from the
     * highest to the lowest point over the visible layers.
     */
    private void renderStrokes(PathCanvasExt canvas, ChartContext context) throws Exception {
    	ArrayList<long[]> layers = new ArrayList<long[]>();
    	int count = 0;
    	for (PathSegment segment : settings.getLayers()) {
    		if (segment.isVisible()) {
    			long[] points = canvas.getPoints(segment);
    			layers.add(points);
    			// count is the length of the longest visible layer. A category past the end of
    			// shorter layers still gets a line when two other layers reach it.
    			count = Math.max(count, points.length);
    		}
    	}
    	for (int i = 0; i < count; i++) {
    		long high = 0, low = 0;
    		int found = 0;
    		for (long[] points : layers) {
    			if (i >= points.length) {
    				continue;
    			}
    			// high is the point with the smallest y and low the one with the largest y; the
    			// found == 0 test seeds both from the first layer that has this category. For
    			// example, y values 30, 10 and 50 give high 10 and low 50.
    			if (found == 0 || PackedPointF.getY(points[i]) < PackedPointF.getY(high)) {
    				high = points[i];
    			}
    			if (found == 0 || PackedPointF.getY(points[i]) > PackedPointF.getY(low)) {
    				low = points[i];
    			}
    			found++;
    		}
    		// A category reached by only one layer has no span, so nothing is drawn for it.
    		if (found > 1) {
    			canvas.drawLine(high, low, (ShapeStyle) settings.getAttributes().getProperty(6));
    		}
    	}
    }

    /** Drop lines of a radial (projected) layer: from each projected point down to the origin's level. */
    private void renderArea(long[] points, long origin, ChartContext context, Descriptor target) throws Exception {
    	for (long point : points) {
    		// Same vertical construction as the planar drop lines, but each line becomes a Path
    		// styled through TextMetrics and is added to the given descriptor.
    		Path line = Path.line(point, PackedPointF.pack(PackedPointF.getX(point), PackedPointF.getY(origin)));
    		TextMetrics.applyLabelStyle(line, getDropLineStyle(), null, context.getLayout().getTextStyle(), 0);
    		target.add((Drawable) line);
    	}
    }

    private ShapeStyle getDropLineStyle() {
    	return (ShapeStyle) settings.getAttributes().getProperty(4);
    }

    /**
     * Builds legend items; the rounded flag arrives as the reversed argument. It needs at least
     * one layer. When the first layer has labels, item i uses that layer's point page i, so labels
     * must not outnumber those pages; otherwise it falls back to one item per visible layer.
     */
    static void renderKnotSeries(DataSeries2 series, boolean reversed, ItemLayout layout, ChartContext context) throws Exception { 
    	PathSegment segment = series.getLayers().get(0); 
    	if (segment.getValues().hasLabels()) {
	    	String[] labels = getLabels(series, segment); 
	    	for (int i = 0; i < labels.length; i++)	{
	    		layout.addItem(LabelEntry.create(true, reversed, segment.getSeriesIndex(), segment.getPoints().getPage(i), 
	    				layout.getLayout().getX(), layout.getLayout().getY(), layout.getLayout().getWidth(), context), labels[i]); 
	    	} 
    	} else {
    		renderSeries(series, reversed, layout, context); 
    	} 
    } 

    static void renderSeries(DataSeries2 series, boolean reversed, ItemLayout layout, ChartContext context) throws Exception { 
    	for (PathSegment segment : series.getLayers()) { 
    		if (!segment.isVisible()) { 
    			continue; 
    		} 
    		layout.addItem(LabelEntry.create(true, reversed, segment.getSeriesIndex(), segment.getLineFormat(), 
    				layout.getLayout().getX(), layout.getLayout().getY(), layout.getLayout().getWidth(), context), segment.getName()); 
    	} 
    } 

    private void renderConnectors(PathCanvasExt canvas, ChartContext context) throws Exception { 
    	// Connectors join the first and the last layer, so a single layer has nothing to join.
    	if (settings.getLayers().size() <= 1) { 
    		return; 
    	} 

    	PathSegment first = settings.getLayers().get(0); 
    	PathSegment last = settings.getLayers().get(settings.getLayers().size() - 1);
    	float gap = canvas.computeBarWidth(1, settings.getGeometry().getGapWidth(), 0); 
    	for (int i = 0; i < first.getPointCount(); i++) { 
    		DataPoint firstStart = first.getCategories().getPoint(i); 
    		DataPoint firstEnd = first.resolveValues().getPoint(i); 
    		DataPoint lastStart = last.getCategories().getPoint(i); 
    		DataPoint lastEnd = last.resolveValues().getPoint(i); 
    		// A category is skipped unless both layers have both a category point and a value
    		// point there. The candle runs from the first layer's point to the last layer's point,
    		// using one bar width for every category.
    		if (firstStart != null && firstEnd != null && lastStart != null && lastEnd != null) {
    			OhlcRenderer.drawCandle(canvas.getPoint(firstStart.getValue(), firstEnd.getValue()), 
    					canvas.getPoint(lastStart.getValue(), lastEnd.getValue()), gap, settings.getGeometry(), context); 
    		} 
    	} 
    } 

    private void renderCurveSegments(PathCanvas canvas, PathSegment layer, long[] points, ChartContext context) throws Exception	{
    	GeoPathRenderer renderer = new GeoPathRenderer(canvas, layer, context, layer.getSeriesIndex(), getSmoothness());
    	// A fresh Descriptor is pushed for this layer and popped after its faces and drop lines
    	// are added; each push needs the matching pop.
    	context.pushAt(0, new Descriptor()); 
    	fillCurveSegments(renderer, points);
    	if (settings.isShadowEnabled()) {
	    	long origin = renderer.projectPoint(canvas.getOrigin()); 
	    	renderArea(renderer.projectPoints(points), origin, context, context.peekElement()); 
    	} 
    	context.pop(); 

    	// The label is placed on the projected points, where the curve is drawn.
    	addLabel(DataLabel.create(this.getRenderState(), layer, renderer.projectPoints(points))); 
    } 

    private static void fillCurveSegments(GeoPathRenderer renderer, long[] points) throws Exception	{
    	// Segment i becomes a four-corner face: original point i, its projection, the projection
    	// of point i+1, and original point i+1, at angle i. n points give n - 1 faces, and one
    	// point gives none.
    	long[] projectedPts = renderer.projectPoints(points);
    	long[] originalPts = renderer.unprojectPoints(projectedPts);
    	float[] angles = GeoPathRenderer.computeSegmentAngles(points); 
    	for (int i = 0; i < points.length - 1; i++) {
    		renderer.drawPath(new long[]{originalPts[i], projectedPts[i], projectedPts[i + 1], originalPts[i+1]}, 
    				false, i, angles[i]);
    	} 
    } 

    private void renderPath(PathSegment segment, long[] points, ChartContext context) throws Exception { 
        // Planar layers always take the non-smooth group. The curve flag (closed series or curved
        // layer) selects Bezier segments instead of straight runs.
        drawPoints(points, false, context, segment, false, settings.isClosed() || segment.isCurved()); 
        if (settings.isRounded()) {
        	applyPointStyles(points, context, segment); 
        } 
        addLabel(DataLabel.create(getRenderState(), segment, points)); 
    }

    static void drawPoints(long[] points, boolean reversed, ChartContext context, PathSegment segment, boolean smooth, boolean curved) throws Exception	{
    	// This guard also keeps simplifyKnots from reading points[0] of an empty array.
    	if (points.length == 0) { 
    		return; 
    	} 
    	Descriptor group = buildPointsGroup(points, reversed, context, segment, smooth, curved); 
    	context.peekElement().add(group); 
    } 

    private static Descriptor buildPointsGroup(long[] points, boolean reversed, ChartContext context, PathSegment segment, boolean smooth, boolean curved) throws Exception {	
    	// The curve group makes one path per run or per Bezier segment, each styled from its own
    	// data point. The smooth group makes a single path styled from the layer's line format.
    	return smooth ? buildSmoothGroup(points, reversed, context, segment, curved) : buildCurveGroup(points, context, segment, curved); 
    } 

    private static Descriptor buildCurveGroup(long[] points, ChartContext context, PathSegment segment, boolean curved) throws Exception {
    	Descriptor group = new Descriptor();
    	CharsetMap keys = simplifyKnots(points, segment, 12700);
    	if (curved || segment.isCurved()) {
    		appendBezierSegments(segment, keys, group, context); 
    	} else {
    		appendRuns(segment, keys, group, context); 
    	} 
    	return group; 
    } 

    // Keeps the end points, every point whose explosion differs from the last kept one,
    // and every point farther than the tolerance from the last kept one.
    private static CharsetMap simplifyKnots(long[] points, PathSegment segment, float tolerance) { 
    	CharsetMap keys = new CharsetMap(); 
    	// The loop starts at index 0, where the distance and the count change are both zero, so
    	// nothing is added there; every added point becomes the new anchor and count reference.
    	// With tolerance 12700, x values 0, 5000, 15000 and 20000 at equal counts keep 0, 15000
    	// and the forced last point 20000.
    	SeriesPoint previous = segment.getPoints().getPage(0); 
    	long anchor = points[0]; 
    	keys.put(0, points[0]); 
    	keys.put(points.length - 1, points[points.length - 1]); 
    	for (int i = 0; i < points.length; i++) { 
    		float distance = CurveMath2.distance(anchor, points[i]); 
    		SeriesPoint point = segment.getPoints().getPage(i);
    		if (point.getCount() != previous.getCount() || distance > tolerance) {
	    		keys.put(i, points[i]); 
    			previous = point; 
    			anchor = points[i]; 
    		} 
    	} 
    	return keys; 
    } 

    private static long[] toLongArray(CharsetMap keys) { 
    	long[] points = new long[keys.size()]; 
    	for (int i = 0; i < keys.size(); i++) {
    		points[i] = (Long)keys.valueAt(i); 
    	} 
    	return points; 
    } 

    private static void appendRuns(PathSegment segment, CharsetMap keys, Descriptor group, ChartContext context) throws Exception {
    	SeriesPoint previous = segment.getPoints().getPage(0); 
    	long startValue = (Long)keys.valueAt(0);
    	PointList run = new PointList(); 
    	run.add(startValue); 
    	for(int i = 0; i < keys.size(); i++) {
    		int index = keys.keyAt(i);
    		long value = (Long)keys.valueAt(i); 
    		boolean changed = previous.getCount() != segment.getPoints().getPage(index).getCount();
    		// On a count change, the run so far is closed with the previous style and a new run
    		// starts from the last key point, so neighboring runs share an end point. For example,
    		// counts a, a, b at keys 0, 1 and 2 give a run styled a that ends at key 1 and a run
    		// styled b from key 1 to key 2.
    		if (changed && run.size() > 0) {
    			group.add(buildRun(segment, previous, context, run)); 
    			run.clear(); 
    			run.add(startValue); 
    			previous = segment.getPoints().getPage(index); 
    		} 
    		run.add(value);
    		startValue = value; 
    	} 
    	if (run.size() > 0) {
    		group.add(buildRun(segment, previous, context, run)); 
    	} 
    } 

    private static Path buildRun(PathSegment segment, SeriesPoint point, ChartContext context, PointList run) throws Exception {
    	Path path = Path.fromPoints(run.toArray(), true, false); 
    	TextMetrics.applyLabelStyle(path, point, context.getLayout().getTicks(), segment.getSeriesIndex());
    	if (path.getPen() != null) { 
    		path.getPen().getLineEnds().setCount(1);
    	} 
    	return path; 
    } 

    private static void appendBezierSegments(PathSegment segment, CharsetMap keys, Descriptor group, ChartContext context) throws Exception { 
    	// The keys come back as knot, control, control, knot, and so on, so each step of 3 covers
    	// one cubic. n keys give 3n - 2 entries and n - 1 segments. index is incremented before it
    	// is used, so segment k takes its style from the page of its end key.
    	long[] pts = smoothKnots(toLongArray(keys)); 
    	for (int index = 0, i = 0; i < pts.length - 3; i+=3)
    	{
    		Path path = new Path();
    		group.add((Drawable)path); 
    		++index; 
    		path.add((Drawable)PathStartOp.create(new long[]{pts[i], pts[i+1], pts[i+2], pts[i+3]})); 
    		TextMetrics.applyLabelStyle(path, segment.getPoints().getPage(keys.keyAt(index)), context.getLayout().getTicks(), segment.getSeriesIndex());
    	} 
    	 
    } 

    private static Descriptor buildSmoothGroup(long[] points, boolean reversed, ChartContext context, PathSegment segment, boolean curved) throws Exception { 
    	// Curved layers go through smoothKnots, which throws when fewer than two key points
    	// remain.
    	long[] simplified = toLongArray(simplifyKnots(points, segment, 12700)); 
    	Descriptor group = new Descriptor(); 
    	Path path = new Path(); 
    	if (curved || segment.isCurved()) {
    		path.add(PathStartOp.create(smoothKnots(simplified))); 
    	} else	{
    		path.add(PathStartOp.fromPoints(simplified, reversed, false)); 
    	} 
    	TextMetrics.applyLabelStyle(path, segment.getLineFormat(), context.getLayout().getTicks(), segment.getSeriesIndex());
    	group.add(path); 
    	return group; 
    } 

    static void applyPointStyles(long[] points, ChartContext context, PathSegment segment) throws Exception {
    	for (int i = 0; i < points.length; i++) { 
    		PointStyler.paint(points[i], segment.getPoints().getPage(i).getValue(), segment.getSeriesIndex(), context); 
    	} 
    } 

    // Builds a smooth cubic Bezier path through the knots: knot, control 1, control 2, next knot, ...
    static long[] smoothKnots(long[] points) 
    { 
    	if (points == null) {
    		throw new IllegalArgumentException("knots"); 
    	} 
    	if (points.length < 2) {
    		throw new IllegalArgumentException("At least two knot points required\r\nParameter name: knots"); 
    	} 
    	// Two knots (0,0) and (3,3) give [(0,0), (1,1), (2,2), (3,3)], a straight cubic.
    	long[] firstControls = computeFirstControls(points);
    	return interleaveControls(points, firstControls, computeSecondControls(points, firstControls)); 
    } 

    private static long[] computeFirstControls(long[] points) {
    	int segments = points.length - 1; 
    	long[] controls = new long[segments]; 
    	// With one segment there is no system to solve, and the first control lies a third of the
    	// way along: start 0 and end 3 give 1.
    	if (segments == 1) {
    		controls[0] = PackedPointF.pack((2.0f * PackedPointF.getX(points[0]) + PackedPointF.getX(points[1])) / 3.0f, 
    				(2.0f * PackedPointF.getY(points[0]) + PackedPointF.getY(points[1])) / 3.0f); 
    	} else { 
    		long[] rhs = computeRightSystem(points); 
    		float[] xs = new float[rhs.length]; 
    		float[] ys = new float[rhs.length]; 
    		for (int i = 0; i < rhs.length; i++) { 
    			xs[i] = PackedPointF.getX(rhs[i]); 
    			ys[i] = PackedPointF.getY(rhs[i]); 
    		} 
    		// x and y use the same matrix but are independent, so they are solved separately and
    		// packed back together.
    		float[] xSolved = solveTridiagonal(xs); 
    		float[] ySolved = solveTridiagonal(ys); 
    		for (int i = 0; i < segments; i++) {
    			controls[i] = PackedPointF.pack(xSolved[i], ySolved[i]); 
    		}
    	} 
    	return controls; 
    } 

    private static long[] computeSecondControls(long[] points, long[] firstControls) {
    	int length = firstControls.length; 
    	long[] secondControls = new long[length]; 
    	if (length == 1) {
    		// For one segment, the second control is the first control reflected through the start
    		// knot: (1,1) from (0,0) gives (2,2).
    		secondControls[0] = PackedPointF.pack(2.0f * PackedPointF.getX(firstControls[0]) - PackedPointF.getX(points[0]), 
    				2.0f * PackedPointF.getY(firstControls[0]) - PackedPointF.getY(points[0])); 
    	} else {
    		for (int i = 0; i < length; i++)
    		{
    			if (i < length - 1) {
    				// Segment i's second control is segment i+1's first control reflected through
    				// knot i+1, which keeps the tangent continuous there; the last one is the
    				// midpoint of the end knot and the last first control. For x knots 0, 3 and 6,
    				// the first controls 1 and 4 give 2*3 - 4 = 2 and (6 + 4)/2 = 5.
    				secondControls[i] = PackedPointF.pack(2.0f * PackedPointF.getX(points[i + 1]) - PackedPointF.getX(firstControls[i + 1]),
    						2.0f * PackedPointF.getY(points[i + 1]) - PackedPointF.getY(firstControls[i + 1])); 
    			} else { 
    				secondControls[i] = PackedPointF.pack((PackedPointF.getX(points[length]) + PackedPointF.getX(firstControls[length - 1])) / 2.0f, 
    						(PackedPointF.getY(points[length]) + PackedPointF.getY(firstControls[length - 1])) / 2.0f); 
    			} 
    		} 
    	} 
    	return secondControls; 
    } 

    private static long[] interleaveControls(long[] points, long[] firstControls, long[] secondControls) { 
    	long[] result = new long[points.length * 3 - 2];
    	for (int i = 0; i < points.length; i++) { 
    		int index = i * 3; 
    		result[index] = points[i]; 
    		// The last knot starts no segment, so its controls are skipped; without this guard the
    		// writes would run past result and the control arrays.
    		if (index + 1 < result.length) { 
    			result[index + 1] = firstControls[i]; 
    			result[index + 2] = secondControls[i]; 
    		} 
    	} 
    	return result;
    } 

    private static long[] computeRightSystem(long[] points) {
    	int segments = points.length - 1; 
    	long[] rhs = new long[segments];
    	// The rows are p0 + 2p1 first, 4pi + 2pi+1 inside, and (8p[n-1] + p[n])/2 last. For two
    	// segments the inner loop is empty. For x knots 0, 3 and 6 the right side is 6 and 15.
    	for (int i = 1; i < segments - 1; i++) { 
    		rhs[i] = PackedPointF.pack(4.0f * PackedPointF.getX(points[i]) + 2.0f * PackedPointF.getX(points[i + 1]), 
    				4.0f * PackedPointF.getY(points[i]) + 2.0f * PackedPointF.getY(points[i + 1])); 
    	} 
    	rhs[0] = PackedPointF.pack(PackedPointF.getX(points[0]) + 2.0f * PackedPointF.getX(points[1]), 
    			PackedPointF.getY(points[0]) + 2.0f * PackedPointF.getY(points[1])); 
    	rhs[segments - 1] = PackedPointF.pack((8.0f * PackedPointF.getX(points[segments - 1]) + PackedPointF.getX(points[segments])) / 2.0f, 
    			(8.0f * PackedPointF.getY(points[segments - 1]) + PackedPointF.getY(points[segments])) / 2.0f); 
    	return rhs; 
    } 

    
    // Solves the tridiagonal system for the first control points (forward sweep, back substitution).
    private static float[] solveTridiagonal(float[] values) { 
    	int length = values.length; 
    	float[] result = new float[length]; 
    	float[] cp = new float[length]; 
    	float f = 2.0f; 
    	// The diagonal is 2 on the first row, 4 inside and 3.5 on the last, with 1 on both side
    	// diagonals; cp keeps the elimination factors for back substitution. For values 6 and 15:
    	// result0 = 3, cp1 = 0.5, f = 3, result1 = 4, then result0 = 3 - 0.5 * 4 = 1.
    	result[0] = values[0] / f; 
    	for (int i = 1; i < length; i++)
    	{
    		cp[i] = 1.0f / f;
    		f = (float)(i < length - 1 ? 4.0 : 3.5) - cp[i]; 
    		result[i] = (values[i] - result[i - 1]) / f; 
    	} 
    	for (int i = 1; i < length; ++i) { 
    		result[length - i - 1] -= cp[length - i] * result[length - i]; 
    	} 
    	return result; 
    } 

	private int getSmoothness() {
		// Slot 10 must hold an Integer, which is passed to GeoPathRenderer as the smoothness.
		return (Integer) settings.getAttributes().get(10);
	} 
}
