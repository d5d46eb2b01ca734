/*
 * Turns a chart layer's points and bounds into styled Path shapes and adds them to the element on
 * top of the chart context's stack. Points are packed longs read through PackedPointF. project*
 * applies the matrix from canvas.createTransform, and unproject* applies the one from
 * createInverseTransform. Each shape is styled by TextMetrics.applyLabelStyle, using the layer's
 * point page at layerIndex, the layout viewport and the series index. The fill is then reworked:
 * applyOpacity scales a solid color, buildDirectionalFill swaps a solid color for a banded
 * rectangle gradient, and buildCircleShape swaps it for a circular texture brush.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Bounds;
import imaging.ColorBrush;
import imaging.ColorStop;
import imaging.CurveSegment2;
import imaging.Drawable;
import imaging.Drawable3;
import imaging.FloatPairBits;
import imaging.MathUtil;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;
import imaging.RectangleShape;
import imaging.TextureBrushObject;

class GeoPathRenderer
{
	private Matrix forwardTransform;
	private Matrix inverseTransform;
	private ChartContext context;
	private PathSegment layer;

	public GeoPathRenderer(PathCanvas canvas,
		PathSegment layer, ChartContext context, int panelWidth,
		int panelHeight)
	{
		this.layer = layer;
		this.context = context;
		forwardTransform = canvas.createTransform(panelWidth, panelHeight);
		inverseTransform = canvas.createInverseTransform(panelHeight);
	}

	long projectPoint(long pt)
	{
		return forwardTransform.transform(pt);
	}

	long unprojectPoint(long pt)
	{
		return inverseTransform.transform(pt);
	}

	long[] projectPoints(long[] pts)
	{
		// Transforms a copy, so the caller's array is not changed in place.
		long[] result = new long[pts.length];
		System.arraycopy(pts, 0, result, 0, pts.length);
		forwardTransform.transformPoints(result);
		return result;
	}

	long[] unprojectPoints(long[] pts)
	{
		long[] result = new long[pts.length];
		System.arraycopy(pts, 0, result, 0, pts.length);
		inverseTransform.transformPoints(result);
		return result;
	}

	Bounds projectBounds(Bounds b)
	{
		return forwardTransform.transformBounds(b);
	}

	Bounds unprojectBounds(Bounds b)
	{
		return inverseTransform.transformBounds(b);
	}

	Path createPathShape(long[] pts, boolean close, int layerIndex,
		float transparency)
		throws Exception
	{
		Path path = Path.fromPoints(pts, close, true);
		// The style is applied first, so applyOpacity scales the fill the style chose.
		TextMetrics.applyLabelStyle(path, layer.getPoints().getPage(layerIndex),
			getViewport(), layer.getSeriesIndex());
		path.setFill(applyOpacity(path.getFill(), transparency));
		TextMetrics.applyLabelFormat(path);
		return path;
	}

	void drawPath(long[] pts, boolean close, int layerIndex,
		float transparency)
		throws Exception
	{
		Path path = createPathShape(pts, close, layerIndex, transparency);
		context.peekElement().add(path);
	}

	void drawGeoBox(Bounds projectedBounds, Bounds bounds,
		int layerIndex, boolean horizontal)
		throws Exception
	{
		// Works on the union of both bounds and draws nothing when that union has zero width or
		// height.
		Bounds b = Bounds.union(projectedBounds, bounds);
		if (MathUtil.isZero(b.getWidth()) || MathUtil.isZero(b.getHeight()))
			return;

		Path path = new Path();

		// If either bounds is degenerate, a plain rectangle of the union is drawn; otherwise two
		// 180° arcs, the second starting 180° after the first, are joined by a line and closed.
		if (isInvalidBounds(projectedBounds) || isInvalidBounds(bounds))
		{
			path.add(PathStartOp.fromBounds(b));
		}
		else
		{
			// two half-ellipses joined by straight lines
			float angle = horizontal ? -90f : -180f;
			PathStartOp op = new PathStartOp();
			CurveSegment2 se = new CurveSegment2(projectedBounds, angle, 180.0);
			CurveSegment2 me = new CurveSegment2(bounds, angle + 180f, 180.0);

			if (!FloatPairBits.isZeroBits(se.getSize()))
				op.add(se);
			// The line runs from the end of the first arc to the start of the second, using an
			// arc's location instead when its size is zero.
			op.addLine(FloatPairBits.isZeroBits(se.getSize()) ? se.getLocation() : se.getEndPoint(),
				FloatPairBits.isZeroBits(me.getSize()) ? me.getLocation() : me.getStartPoint());
			if (!FloatPairBits.isZeroBits(me.getSize()))
				op.add(me);
			op.setClosed(true);
			path.add(op);
		}

		TextMetrics.applyLabelStyle(path, layer.getPoints().getPage(layerIndex),
			getViewport(), layer.getSeriesIndex());
		// For a horizontal box, reverse is false, so the gradient is rotated 90°.
		path.setFill(buildDirectionalFill(path.getFill(), !horizontal, b));
		context.peekElement().add((Drawable)path);
	}

	private boolean isInvalidBounds(Bounds b)
	{
		// True only when the size is not all-zero bits yet the width or the height is zero; a
		// fully zero bounds counts as valid and shrinks to a point.
		return !FloatPairBits.isZeroBits(b.getSize()) &&
			(MathUtil.isZero(b.getWidth()) || MathUtil.isZero(b.getHeight()));
	}

	void drawBox(Bounds b, int layerIndex)
		throws Exception
	{
		if (MathUtil.isZero(b.getWidth()) || MathUtil.isZero(b.getHeight()))
			return;

		Path path = new Path();
		PathStartOp op = new PathStartOp();
		op.add(new CurveSegment2(b));
		path.add(op);

		TextMetrics.applyLabelStyle(path, layer.getPoints().getPage(layerIndex),
			getViewport(), layer.getSeriesIndex());
		// A fixed 50 here gives a color scale of 0.5 in applyOpacity.
		path.setFill(applyOpacity(path.getFill(), 50));
		context.peekElement().add((Drawable)path);
	}

	static float[] computeSegmentAngles(long[] pts)
	{
		// Needs at least one point. Each consecutive pair gives 50 × (1 − sin(atan2(y_i − y_{i+1},
		// x_i − x_{i+1}))), from 0 to 100; a horizontal step gives 50, and (0,0)→(0,−1) gives 0.
		float[] angles = new float[pts.length - 1];

		for (int i = 0; i < angles.length; i++)
		{
			angles[i] = 50f * (1f - (float)Math.sin(
					Math.atan2(PackedPointF.getY(pts[i]) -
					PackedPointF.getY(pts[i + 1]), PackedPointF.getX(pts[i]) -
					PackedPointF.getX(pts[i + 1]))));
		}

		return angles;
	}

	static Drawable3 buildCircleShape(Drawable3 fill, Bounds b)
	{
		// Only kind-0 fills, read as a ColorBrush, are replaced; null or other kinds are returned
		// as they are.
		if (fill == null || fill.getKind() != 0)
			return fill;

		Bounds tmp = new Bounds(b.getLocation(), b.getSize());
		// Shrinks b by a quarter of its width and height. pt1 is the end of a 225° arc on this
		// inner bounds, pt2 is the end of a 45° arc on b, and their distance is the radius of the
		// circle centered on pt1.
		tmp = Bounds.expand(tmp, -tmp.getWidth() / 4f, -tmp.getHeight() / 4f);

		CurveSegment2 sa = new CurveSegment2(tmp, 0.0, 225.0);
		CurveSegment2 sb = new CurveSegment2(b, 0.0, 225.0 - 180.0);

		long pt1 = sa.getEndPoint();
		long pt2 = sb.getEndPoint();

		float radius = (float)Math.sqrt(Math.pow(PackedPointF.getX(pt1) -
			PackedPointF.getX(pt2), 2) + Math.pow(PackedPointF.getY(pt1) -
			PackedPointF.getY(pt2), 2));
		Bounds bounds = new Bounds(PackedPointF.getX(pt1) - radius,
			PackedPointF.getY(pt1) - radius, 2 * radius, 2 * radius);

		Path path = new Path();
		PathStartOp op = new PathStartOp();
		path.add(op);
		op.add(new CurveSegment2(bounds));

		TextureBrushObject texture = new TextureBrushObject(path, pt1);

		texture.setStops(createStops(((ColorBrush)fill).getColor()));
		return texture;
	}

	private static ColorStop[] createStops(ArgbColor baseColor)
	{
		PathItem tinter = new ColorScaler(0.25);
		PathItem darker = new ColorScaler(0.6);
		PathItem brighter = new ColorAdjuster(0.4);

		// Three stops at 0, 0.4 and 1: the color scaled by 0.25, scaled by 0.6, and adjusted by
		// 0.4.
		return new ColorStop[] {
			new ColorStop(tinter.apply(baseColor), 0),
			new ColorStop(darker.apply(baseColor), 0.4f),
			new ColorStop(brighter.apply(baseColor), 1) };
	}

	static Drawable3 applyOpacity(Drawable3 fill, float transparency)
	{
		if (fill == null)
			return null;

		// transparency is taken as a percentage, so 50 becomes a scale of 0.5; only solid kind-0
		// fills are rebuilt.
		ColorScaler tint = new ColorScaler(transparency / 100);
		if (fill.getKind() == 0)
			return new ColorBrush(tint.apply(((ColorBrush)fill).getColor()));

		return fill;
	}

	static Drawable3 buildDirectionalFill(Drawable3 fill, boolean reverse,
		Bounds b)
	{
		if (fill == null)
			return null;
		if (fill.getKind() != 0)
			return fill;

		Matrix matrix = new Matrix();
		// Unless reversed, the gradient rectangle is built on b rotated 90° about its center, and
		// the same matrix is stored on the shape.
		if (!reverse)
			matrix.rotateAt(90, PackedPointF.pack((b.getLeft() + b.getRight()) / 2,
				(b.getTop() + b.getBottom()) / 2));

		Bounds newBounds = matrix.transformBounds(b);
		RectangleShape shape = new RectangleShape(newBounds);
		shape.setStops(createBorderStops(((ColorBrush)fill).getColor()));

		shape.setTransform(matrix);
		return shape;
	}

	private static ColorStop[] createBorderStops(ArgbColor baseColor)
	{
		PathItem tinter = new ColorScaler(0.25);
		PathItem darker = new ColorScaler(0.6);

		// The stops are symmetric: the same scaled colors at 0/1 and 0.1/0.9, with the base color
		// at 0.5.
		return new ColorStop[] {
			new ColorStop(tinter.apply(baseColor), 0),
			new ColorStop(darker.apply(baseColor), 0.1f),
			new ColorStop(baseColor, 0.5f),
			new ColorStop(darker.apply(baseColor), 0.9f),
			new ColorStop(tinter.apply(baseColor), 1) };
	}

	private AngledShapeStyle getViewport()
	{
		return context.getLayout().getViewport();
	}
}
