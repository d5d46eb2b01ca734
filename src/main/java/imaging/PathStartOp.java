package imaging;

/**
 * One figure of a path: a run of connected segments (Leg, CurveSegment) starting at the first
 * point of its first segment, optionally closed back to that point.
 */
public class PathStartOp extends CompositeNode {
	private boolean closed;
	/**
	 * A figure is filled unless told otherwise.
	 */
	private boolean filled = true;

	public PathStartOp() {
	}

	/**
	 * A figure through the packed points, joined by one leg of straight lines.
	 */
	public static PathStartOp fromPoints(long[] points, boolean closed, boolean filled) {
		PathStartOp figure = new PathStartOp();
		figure.addPoints(points, true);
		figure.setClosed(closed);
		figure.setFilled(filled);
		return figure;
	}

	/**
	 * A figure of cubic Bezier curves: start point, then control, control, end for each curve.
	 */
	public static PathStartOp create(long[] points) {
		PathStartOp figure = new PathStartOp();
		// Each curve starts at the previous curve's end point, hence the step of 3. Points left
		// over that do not make a whole curve are ignored. For example, 7 points give curves 0-3
		// and 3-6, and 8 points give the same two.
		for (int i = 0; i + 3 < points.length; i += 3)
			figure.add(new CurveSegment(points[i], points[i + 1], points[i + 2], points[i + 3]));
		return figure;
	}

	public static PathStartOp fromLine(long from, long to) {
		PathStartOp figure = new PathStartOp();
		figure.addLine(from, to);
		return figure;
	}

	/**
	 * A closed rectangle running clockwise from the top-left corner.
	 */
	public static PathStartOp fromBounds(Bounds bounds) {
		PathStartOp figure = new PathStartOp();
		figure.setBounds(bounds);
		return figure;
	}

	@Override
	public void accept(Visitor visitor) throws Exception {
		visitor.enter(this);
		super.accept(visitor);
		visitor.exit(this);
	}

	@Override
	public PathStartOp copy() {
		return (PathStartOp)copy(true);
	}

	/**
	 * Replaces the segments with the closed outline of the rectangle.
	 */
	public void setBounds(Bounds bounds) {
		// Every earlier segment is dropped, so the figure becomes only the rectangle.
		clear();
		addBounds(bounds);
		setClosed(true);
	}

	public void addBounds(Bounds bounds) {
		// The corners run top-left, top-right, bottom-right, bottom-left. The closing side comes
		// from the closed flag, not from a fifth point.
		addPoints(new long[] {
			PackedPointF.pack(bounds.getX(), bounds.getY()),
			PackedPointF.pack(bounds.getRight(), bounds.getY()),
			PackedPointF.pack(bounds.getRight(), bounds.getBottom()),
			PackedPointF.pack(bounds.getX(), bounds.getBottom()) }, true);
	}

	public void addLine(long from, long to) {
		addPoints(new long[] { from, to }, true);
	}

	/**
	 * Adds the points as straight lines: in a new leg, or, when newLeg is false and the figure
	 * ends with a leg, at the end of that leg.
	 */
	public void addPoints(long[] points, boolean newLeg) {
		Leg leg = null;
		// Only a trailing Leg can be extended. After a curve a new leg starts even when newLeg is
		// false.
		if (!newLeg && size() > 0 && get(size() - 1) instanceof Leg)
			leg = (Leg)get(size() - 1);
		if (leg == null) {
			leg = new Leg();
			add(leg);
		}
		for (int i = 0; i < points.length; i++)
			leg.getPoints().add(points[i]);
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public boolean isFilled() {
		return filled;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	public int getSegmentCount() {
		return size();
	}

	/**
	 * Maps every point of the figure through the matrix. An arc is first replaced by the Bezier
	 * curves that draw it, since a transformed arc need not be an arc any more.
	 */
	public void transform(Matrix matrix) {
		for (int i = 0; i < size(); i++) {
			Drawable segment = get(i);
			if (segment instanceof CurveSegment2) {
				QuadTable table = ((CurveSegment2)segment).toTable();
				// The rows are inserted where the arc was. size() is read on every pass, so the
				// loop transforms the first curve now and reaches the others on the next passes.
				// The inserted curves are not CurveSegment2, so none of them is split again.
				removeAt(i);
				for (int row = 0; row < table.size(); row++)
					insert(i + row, new CurveSegment(table, row));
				segment = get(i);
			}
			if (segment instanceof PathSegment)
				((PathSegment)segment).transform(matrix);
		}
	}
}
