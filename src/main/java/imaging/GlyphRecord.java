/*
 * Turns a path into glyph edge records on a GlyphStream. The first point of each start op becomes
 * a moveto, leg points become relative linetos, and curves become one curve record per value-list
 * entry. A closed start op ends with a line back to its first point. Coordinates are rounded to
 * integers and every delta is taken from the stream's own current position, so records must be
 * written in visiting order.
 */
package imaging;

/**
 * Converts a path structure to glyph shape edge records
 */
class GlyphRecord extends Visitor {

	/**
	 * First point of the current start op; closePath draws back to it.
	 */
	private long lastPoint = 0;
	private GlyphStream edgeRecorder;
	private boolean pendingStart;

	public GlyphRecord(SwfDocument context) {
		this(new GlyphStream(context));
	}

	public GlyphRecord(GlyphStream edgeRecorder) {
		this.edgeRecorder = edgeRecorder;
	}

	public void trackShape(Path path) throws Exception {
		path.accept(this);
	}

	public void enter(PathStartOp start) {
		this.pendingStart = true;
	}

	public void exit(PathStartOp start) throws Exception {
		if (start.isClosed()) {
			closePath();
		}
	}

	public void visit(Leg leg) throws Exception {
		PointList points = leg.getPoints();
		if (points.size() <= 0)
			return;

		// initialize starting point
		if (pendingStart) {
			// moveto first point
			lastPoint = points.get(0);
			moveToPoint(lastPoint);
			pendingStart = false;
		}

		// plot leg as a series of lineto's
		for (int i = 0; i < points.size(); i++) {
			// The first point repeats the moveto position; lineToPoint drops it because its delta
			// is zero.
			lineToPoint(points.get(i));
		}
	}

	public void visit(CurveSegment curve) throws Exception {
		if (pendingStart) {
			lastPoint = curve.getStartPoint();
			moveToPoint(lastPoint);
			pendingStart = false;
		} else {
			// write line segment from startpoint to new start
			lineToPoint(curve.getStartPoint());
		}

		// write curves
		ValueList curves = curve.toValueList();
		for (int i = 0; i < curves.size(); i++) {
			// Each entry's Y and Z values are passed as the control point and the end point.
			this.curveToPoints(curves.getY(i), curves.getZ(i));
		}
	}

	private void moveToPoint(long point) throws Exception {
		edgeRecorder.writeMoveTo(MathUtil.roundToInt(PackedPointF.getX(point)), MathUtil.roundToInt(PackedPointF.getY(point)));
	}

	private void lineToPoint(long point) throws Exception {
		int newX = MathUtil.roundToInt(PackedPointF.getX(point)) - edgeRecorder.getX();
		int newY = MathUtil.roundToInt(PackedPointF.getY(point)) - edgeRecorder.getY();
		if (newX == 0 && newY == 0)
			return;
		edgeRecorder.writeLineTo(newX, newY);
	}

	private void curveToPoints(long controlPoint, long endPoint) throws Exception {
		// from the flash doc: curve_deltas, ... Relative values are specified in twips (1/20th of a pixel)

		int a = MathUtil.roundToInt(PackedPointF.getX(controlPoint)) - edgeRecorder.getX();
		int b = MathUtil.roundToInt(PackedPointF.getY(controlPoint)) - edgeRecorder.getY();

		// The second delta runs from the rounded control point to the rounded end point, which
		// matches the stream advancing its position by a+c and b+d.
		int c = MathUtil.roundToInt(PackedPointF.getX(endPoint)) - MathUtil.roundToInt(PackedPointF.getX(controlPoint));
		int d = MathUtil.roundToInt(PackedPointF.getY(endPoint)) - MathUtil.roundToInt(PackedPointF.getY(controlPoint));

		edgeRecorder.writeCurveTo(a, b, c, d);
	}

	private void closePath() throws Exception {
		edgeRecorder.writeLineTo(MathUtil.roundToInt(PackedPointF.getX(lastPoint)) - edgeRecorder.getX(),
				MathUtil.roundToInt(PackedPointF.getY(lastPoint)) - edgeRecorder.getY());
	}
}
