/*
 * Draws an annotation panel by adding path commands to the canvas state in two calls, begin and
 * then end, and both return at once when the item has no items. begin lays the items out, fills
 * their combined bounds in light grey, then fills each view's segment rectangles in the view
 * colour. end draws, for each view, a rounded box, the view's own paint, bracket marks on the
 * first and last segments and a connector line, then rescales the item to fit its width.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Bounds;
import imaging.ColorBrush;
import imaging.CurveSegment;
import imaging.CurveSegment2;
import imaging.FloatPairBits;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;
import imaging.Pen;
import imaging.QuadTable;
import imaging.RectangleList;

class AnnotationRenderer {
	private RenderVisitor canvas;
	/**
	 * Used for both the pen and the brush of the background, so its outline matches its fill.
	 */
	private ArgbColor fillColor = new ArgbColor(242, 242, 242);

	AnnotationRenderer(RenderVisitor canvas) {
		this.canvas = canvas;
	}

	void begin(RenderElement item) throws Exception {
		if (!item.hasItems())
			return;

		item.layoutItems(canvas);
		drawBackground(item);

		for (SegmentView view : item.getItemViews())
			drawSegments(view);
	}

	private void drawBackground(RenderElement item) throws Exception {
		Path path = new Path(new Pen(fillColor));
		path.setBrush(new ColorBrush(fillColor));
		PathStartOp pso = new PathStartOp();
		path.add(pso);
		pso.setFilled(true);
		pso.addBounds(item.getItemBounds());
		canvas.getState().addCommand(path);
	}

	void end(RenderElement item) throws Exception {
		if (!item.hasItems())
			return;

		for (SegmentView view : item.getItemViews()) {
			drawCorners(view);
			view.paint(canvas);
			drawEndMarkers(view);
		}

		scaleToFit(item);
	}

	private void drawSegments(SegmentView view) throws Exception {
		RectangleList viewSegments = view.getSegments();

		for (int i = 0; i < viewSegments.size(); i++) {
			Bounds item = viewSegments.get(i);
			Path path = new Path(new Pen(view.getColor()));
			path.setBrush(new ColorBrush(view.getColor()));
			PathStartOp pso = new PathStartOp();
			path.add(pso);
			pso.setFilled(true);
			pso.addBounds(item);
			canvas.getState().addCommand(path);
		}
	}

	private void drawCorners(SegmentView view) throws Exception {
		Bounds bounds = view.getBounds();
		Path path = new Path(new Pen(view.getLineColor()));
		path.setBrush(new ColorBrush(view.getColor()));
		PathStartOp pso = new PathStartOp();
		path.add(pso);
		pso.setFilled(true);
		// Each corner arc lies in a 10 by 10 box; origins for the right and bottom corners step
		// back by this size so the box stays inside the bounds, e.g. right 100 puts the top-right
		// box at x 90.
		float arcSize = 10.0f;

		// Rounded corners, clockwise from the top left.
		addCornerArc(pso, bounds.getLocation(), arcSize, 180.0f, 90.0f);
		addCornerArc(pso, PackedPointF.pack(bounds.getRight() - arcSize, bounds.getTop()), arcSize, 270.0f, 90.0f);
		addCornerArc(pso, PackedPointF.pack(bounds.getRight() - arcSize, bounds.getBottom() - arcSize), arcSize, 0, 90.0f);
		addCornerArc(pso, PackedPointF.pack(bounds.getLeft(), bounds.getBottom() - arcSize), arcSize, 90.0f, 90.0f);
		canvas.getState().addCommand(path);
	}

	/**
	 * Turns one arc into its curve table and appends each entry to the same start op, so the four
	 * calls chain into one filled outline.
	 */
	private void addCornerArc(PathStartOp pso, long origin, float arcSize, float startAngle, float sweep) {
		CurveSegment2 segment = new CurveSegment2();
		segment.setSize(FloatPairBits.packFloats(arcSize, arcSize));
		segment.setStartAngle(startAngle);
		segment.setSweepAngle(sweep);
		segment.setLocation(origin);
		QuadTable segmentTable = segment.toTable();

		for (int j = 0; j < segmentTable.size(); j++)
			pso.add(new CurveSegment(segmentTable, j));
	}

	private void drawEndMarkers(SegmentView view) throws Exception {
		RectangleList viewSegments = view.getSegments();
		// Needs at least one segment; with exactly one, both marks are drawn on the same
		// rectangle.
		Bounds openBracket = viewSegments.get(0);
		Bounds closeBracket = viewSegments.get(viewSegments.size() - 1);

		Path startArrow = buildStartArrow(view.getLineColor(), openBracket);
		canvas.getState().addCommand(startArrow);

		Path endArrow = buildEndArrow(view.getLineColor(), closeBracket);
		canvas.getState().addCommand(endArrow);

		Path pathLine = buildArrowLine(view.getLineColor(), closeBracket, view.getBounds());
		canvas.getState().addCommand(pathLine);
	}

	private Path buildArrowLine(ArgbColor color, Bounds closeBracket, Bounds itemBounds) {
		// The first leg ends 30 units left of the item's x. Example: bracket right 50 and item x
		// 200 give 120, so the line runs from (50, bottom) to (170, bottom), then to (200, item y
		// + 5).
		float lineSlope = itemBounds.getX() - closeBracket.getRight() - 30.0f;
		Pen shape = new Pen(color);
		shape.setPenType(1);
		Path path = new Path(shape);
		PathStartOp pso = new PathStartOp();
		path.add(pso);
		pso.addPoints(new long[]{PackedPointF.pack(closeBracket.getRight(), closeBracket.getBottom()), PackedPointF.pack(closeBracket.getRight() + lineSlope, closeBracket.getBottom()), PackedPointF.pack(itemBounds.getX(), itemBounds.getY() + 5.0f)}, false);
		return path;
	}

	private Path buildStartArrow(ArgbColor color, Bounds bounds) {
		// Mark depth is one eighth of the bracket width: width 40 gives 5, so the polyline cuts in
		// 5 units from both left corners.
		float arrowWidth = bounds.getWidth() * 0.125f;
		return buildPath(color, new long[]{PackedPointF.pack(bounds.getLeft() + arrowWidth, bounds.getTop()), PackedPointF.pack(bounds.getLeft(), bounds.getTop() + arrowWidth), PackedPointF.pack(bounds.getLeft(), bounds.getBottom() - arrowWidth), PackedPointF.pack(bounds.getLeft() + arrowWidth, bounds.getBottom())});
	}

	private Path buildEndArrow(ArgbColor color, Bounds bounds) {
		float openArrowWidth = bounds.getWidth() * 0.125f;
		return buildPath(color, new long[]{PackedPointF.pack(bounds.getRight() - openArrowWidth, bounds.getTop()), PackedPointF.pack(bounds.getRight(), bounds.getTop() + openArrowWidth), PackedPointF.pack(bounds.getRight(), bounds.getBottom() - openArrowWidth), PackedPointF.pack(bounds.getRight() - openArrowWidth, bounds.getBottom())});
	}

	private Path buildPath(ArgbColor color, long[] points) {
		Path pathArrow = new Path(new Pen(color));
		PathStartOp pso = new PathStartOp();
		pathArrow.add(pso);
		pso.addPoints(points, false);
		return pathArrow;
	}

	private void scaleToFit(RenderElement item) throws Exception {
		Bounds bounds = item.getItemBounds();
		// Uniform scale that fits the right edge plus 10 units into the item width, then a
		// downward shift of half the height freed. Example: width 100 and right 190 give 0.5;
		// height 80 shrinks to 40, so the shift is 20.
		float xScale = item.getWidth() / (bounds.getRight() + 10.0f);
		float arrowWidth = item.getHeight() * xScale;
		float x = (item.getHeight() - arrowWidth) / 2;

		// A Matrix is created only when none is set, so an existing transform gets the scale and
		// translation added rather than being replaced.
		if (item.getTransform() == null)
			item.setTransform(new Matrix());

		item.getTransform().scale(xScale, xScale, 1);
		item.getTransform().translate(0, x, 1);
	}

}
