/*
 * Walks a path as a visitor and reports whether its parts form one continuous chain: each later
 * start op must begin where the previous part ended, and the last end point must equal the path's
 * first point. A path with a fill passes regardless.
 */
package imaging;

/**
 * Checks whether each part of a path starts where the previous one ended
 * and the path ends at its starting point
 */
class AxisAlignmentChecker extends Visitor {

	private boolean axisAligned;

	private boolean pendingNewPath;
	private boolean pendingMove;

	private long prevPoint, lastPoint, startPoint;

	private AxisAlignmentChecker() {
		axisAligned = true;
	}

	public static boolean isAxisAligned(Path path) throws Exception {
		AxisAlignmentChecker checker = new AxisAlignmentChecker();
		path.accept(checker);
		return (checker.axisAligned || path.hasFill());
	}

	public void enter(Path path) {
		pendingNewPath = true;
	}

	public void enter(PathStartOp start) {
		pendingMove = true;
	}

	public void visit(Leg leg) {
		PointList linePoints = leg.getPoints();
		if (linePoints.size() <= 0)
			return;

		if (pendingNewPath) {
			startPoint = linePoints.get(0);
			lastPoint = startPoint;
		}

		// A start op after the first must begin exactly where the previous part ended, and any
		// mismatch clears the flag for good through &=.
		if (pendingMove && !pendingNewPath) {
			lastPoint = linePoints.get(0);
			axisAligned &= PackedPointF.isEqual(prevPoint, lastPoint);
		}

		pendingNewPath = pendingMove = false;
		prevPoint = linePoints.get(linePoints.size() - 1);
	}

	public void visit(CurveSegment curve) {
		if (pendingNewPath) {
			startPoint = curve.getStartPoint();
			lastPoint = startPoint;
		}

		if (pendingMove && !pendingNewPath) {
			lastPoint = curve.getStartPoint();
			axisAligned &= PackedPointF.isEqual(prevPoint, lastPoint);
		}

		pendingNewPath = pendingMove = false;
		prevPoint = curve.getEndPoint();
	}

	public void exit(PathStartOp start) {
		// For a closed start op, the current position returns to that op's first point, so the
		// next continuity check compares against it.
		if (start.isClosed())
			prevPoint = lastPoint; // implicit lineto
	}

	public void exit(Path path) {
		axisAligned &= PackedPointF.isEqual(prevPoint, startPoint);
	}

}
