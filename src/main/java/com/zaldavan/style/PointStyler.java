/*
 * Draws chart data markers. paint skips points outside the current element's clip, builds a marker
 * path and adds it to that element, while buildShape returns the path without adding it.
 * createShape takes the marker type from the options, or from the plot by index when that type is
 * 0. It then sizes a square around the point, adds the type's geometry, and styles the result with
 * a pen and fill from TextMetrics.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Drawable;
import imaging.Drawable3;
import imaging.CurveSegment2;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;
import imaging.TransformVisitor;
import imaging.Units;

class PointStyler
{
	static void paint(long point, JpegOptions opts, int index, ChartContext ctx) throws Exception
	{
		if (!isVisible(point, ctx))
			return;
		
		Path p
			= createShape(point, opts, index, ctx);
		
		if (p != null)
			ctx.peekElement().add((Drawable)p);
	}
	private static Path createShape(long point, JpegOptions opts, int index, ChartContext ctx) throws Exception
	{
		return createShape(point, opts, index, ctx, false);
	}
	/**
	 * Uses a fixed 7-point size instead of the options' marker size, and adds nothing to the
	 * context.
	 */
	static Path buildShape(long point, JpegOptions opts, int index, ChartContext ctx) throws Exception
	{
		return createShape(point, opts, index, ctx, true);
	}
	private static Path createShape(long point, JpegOptions opts, int index, ChartContext ctx, boolean useSize) throws Exception
	{
		int shapeType
			= 0;
		
		// A zero quality defers the choice to the plot's createLabel for this index; any other
		// value is used directly as the marker type.
		if (opts.getQuality() == 0)
			shapeType
				= ctx.getLayout().getPlot().createLabel(index);
		else
			shapeType
				= opts.getQuality();
		// check: no marker
		//
		if (shapeType == 5)
			return null;
		
		Bounds markerBounds
			= computeBounds(point, opts, useSize);
		Path p
			= new Path();
		
		// Types 6 and 8 both draw the full rectangle. A type not listed leaves the path with no
		// geometry, but it is still given a pen and a brush.
		switch(shapeType)
		{
			case 6:
			case 8:
				addRect(markerBounds, p);
				break;
			case 3:
				addDiamond(markerBounds, p);
				break;
			case 10:
				addTriangle(markerBounds, p);
				break;
			case 11:
				addCross(markerBounds, p);
				break;
			case 4:
				addSmallRect(markerBounds, p);
				break;
			case 2:
				addSmallWideRect(markerBounds, p);
				break;
			case 1:
				addCircleSymbol(markerBounds, p);
				break;
			case 7:
				addPlus(markerBounds, p);
				break;
			case 9:
				addStar(markerBounds, p);
				break;
		}
		// build it
		//
		Drawable3
			fill
				= TextMetrics.buildFillStyle(opts.getPalette(), ctx.getLayout().getPlot(), index, p);
		
		// The fill is built with the path even for the types that never receive it as a brush.
		p.setPen(TextMetrics.buildLineStyle(opts.getPalette(), ctx.getLayout().getPlot(), index));
		// plus, cross and star are not filled
		//
		if (shapeType != 7
			&& shapeType != 11
			&& shapeType != 9)
			p.setBrush(fill);
		// done
		//
		return p;
	}
	/**
	 * Returns a square of the marker size, converted from points to pixels and centered on the
	 * point: its left and top edges sit half the size before the point's x and y.
	 */
	private static Bounds computeBounds(long point, JpegOptions opts, boolean useSize)
	{
		float size
			= Units.pointsToPixelsFloat(useSize ? 7.0 : opts.getMarkerSize());
		
		return new Bounds(
			PackedPointF.getX(point) - size / 2,
			PackedPointF.getY(point) - size / 2,
			size,
			size);
	}
	/**
	 * The corners run top middle, right middle, bottom middle, then left middle, giving a diamond
	 * inside the bounds.
	 */
	private static void addDiamond(Bounds bounds, Path target)
	{
		long[] points
			= new long[4];
		
		points[0] = PackedPointF.pack(bounds.getLeft() + bounds.getWidth() / 2, bounds.getTop());
		points[1] = PackedPointF.pack(bounds.getLeft() + bounds.getWidth(), bounds.getTop() + bounds.getHeight() / 2);
		points[2] = PackedPointF.pack(bounds.getLeft() + bounds.getWidth() / 2, bounds.getTop() + bounds.getHeight());
		points[3] = PackedPointF.pack(bounds.getLeft(), bounds.getTop() + bounds.getHeight() / 2);
		
		target.add(
			(Drawable)PathStartOp.fromPoints(
				points
				, false
				, true));
	}
	private static void addRect(Bounds bounds, Path target)
	{
		PathStartOp p
			= PathStartOp.fromBounds(bounds);

		target.add((Drawable)p);
	}
	/**
	 * Places the apex at the top middle and the base along the bottom edge.
	 */
	private static void addTriangle(Bounds bounds, Path target)
	{
		long[] points
			= new long[3];

		points[0] = PackedPointF.pack(bounds.getLeft() + bounds.getWidth() / 2, bounds.getTop());
		points[1] = PackedPointF.pack(bounds.getLeft() + bounds.getWidth(), bounds.getTop() + bounds.getHeight());
		points[2] = PackedPointF.pack(bounds.getLeft(), bounds.getTop() + bounds.getHeight());

		target.add(
			(Drawable)PathStartOp.fromPoints(
				points
				, false
				, true));
	}
	/**
	 * Draws two separate line subpaths along the diagonals, so the shape has no area to fill.
	 */
	private static void addCross(Bounds bounds, Path target)
	{
		PathStartOp p;
		// cross
		//
		long topLeft
			= PackedPointF.pack(bounds.getLeft(), bounds.getTop());
		long bottomRight
			= PackedPointF.pack(bounds.getLeft() + bounds.getWidth(), bounds.getTop() + bounds.getHeight());
		long bottomLeft
			= PackedPointF.pack(bounds.getLeft(), bounds.getTop() + bounds.getHeight());
		long topRight
			= PackedPointF.pack(bounds.getLeft() + bounds.getWidth(), bounds.getTop());

		p
			= PathStartOp.fromLine(topLeft, bottomRight);

		target.add((Drawable)p);

		p
			= PathStartOp.fromLine(bottomLeft, topRight);

		target.add((Drawable)p);
	}
	/**
	 * Adds a vertical line through the center to the cross, giving six arms.
	 */
	private static void addStar(Bounds bounds, Path target)
	{
		addCross(bounds, target);

		PathStartOp p
			= PathStartOp.fromLine(
				PackedPointF.pack(bounds.getLeft() + bounds.getWidth() / 2, bounds.getTop())
				, PackedPointF.pack(bounds.getLeft() + bounds.getWidth() / 2, bounds.getTop() + bounds.getHeight()));

		target.add((Drawable)p);
	}
	/**
	 * A single curve segment built from the bounds forms the circle.
	 */
	private static void addCircleSymbol(Bounds bounds, Path target)
	{
		PathStartOp p
			= new PathStartOp();

		CurveSegment2 seg
			= new CurveSegment2(bounds);

		p.add(seg);

		target.add((Drawable)p);
	}
	/**
	 * Draws vertical and horizontal lines through the center, each as its own subpath.
	 */
	private static void addPlus(Bounds bounds, Path target)
	{
		PathStartOp p;

		long top
			= PackedPointF.pack(bounds.getLeft() + bounds.getWidth() / 2, bounds.getTop());
		long bottom
			= PackedPointF.pack(bounds.getLeft() + bounds.getWidth() / 2, bounds.getTop() + bounds.getHeight());
		long left
			= PackedPointF.pack(bounds.getLeft(), bounds.getTop() + bounds.getHeight() / 2);
		long right
			= PackedPointF.pack(bounds.getLeft() + bounds.getWidth(), bounds.getTop() + bounds.getHeight() / 2);

		p
			= PathStartOp.fromLine(top, bottom);

		target.add((Drawable)p);

		p
			= PathStartOp.fromLine(left, right);

		target.add((Drawable)p);
	}
	/**
	 * Centers a rectangle a quarter as wide and as high as the bounds: 8 by 8 bounds at 0, 0 give
	 * a 2 by 2 rectangle at 3, 3.
	 */
	private static void addSmallRect(Bounds bounds, Path target)
	{
		long center
			= PackedPointF.pack(bounds.getLeft() + bounds.getWidth() / 2, bounds.getTop() + bounds.getHeight() / 2);
		float w
			= bounds.getWidth() / 4;
		float h
			= bounds.getHeight() / 4;

		addRect(
			new Bounds(
				PackedPointF.getX(center) - w / 2,
				PackedPointF.getY(center) - h / 2,
				w,
				h)
			, target);
	}
	/**
	 * Keeps the full width but a quarter of the height, centered vertically, so 8 by 8 bounds at
	 * 0, 0 give an 8 by 2 bar at 0, 3.
	 */
	private static void addSmallWideRect(Bounds bounds, Path target)
	{
		long center
			= PackedPointF.pack(bounds.getLeft() + bounds.getWidth() / 2, bounds.getTop() + bounds.getHeight() / 2);
		float w
			= bounds.getWidth();
		float h
			= bounds.getHeight() / 4;

		addRect(
			new Bounds(
				PackedPointF.getX(center) - w / 2,
				PackedPointF.getY(center) - h / 2,
				w,
				h)
			, target);
	}
	/**
	 * An empty clip bounds counts every point as visible. Otherwise the point must lie inside the
	 * bounds, edges included.
	 */
	private static boolean isVisible(long point, ChartContext ctx) throws Exception
	{
		Bounds plotBounds
			= new TransformVisitor().computeBounds((Drawable)ctx.peekElement().getClip());

		return (plotBounds.isEmpty()
			|| PackedPointF.getX(point) >= plotBounds.getLeft() && PackedPointF.getX(point) <= plotBounds.getRight() && PackedPointF.getY(point) >= plotBounds.getTop() && PackedPointF.getY(point) <= plotBounds.getBottom());
	}
}
