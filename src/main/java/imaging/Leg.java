package imaging;

/**
 * A run of straight lines through packed points; consecutive points are joined by a line.
 */
public class Leg extends PathSegment {

	private PointList points;
	private boolean closed;
	private boolean processed;

	public Leg() {
		this.points = new PointList();
	}

	/**
	 * Takes the points as x, y pairs.
	 */
	public Leg(float[] coordinates) {
		this();
		// A trailing odd coordinate is ignored.
		for (int i = 0; i + 1 < coordinates.length; i += 2)
			points.add(PackedPointF.pack(coordinates[i], coordinates[i + 1]));
	}

	public Leg(long... packedPoints) {
		this();
		for (long point : packedPoints)
			points.add(point);
	}

	public Leg(long[] packedPoints, boolean closed) {
		this(packedPoints);
		this.closed = closed;
	}

	public Leg(PointList points, boolean closed) {
		// The list is used as given, not copied, so later changes to it show here.
		this.points = points;
		this.closed = closed;
	}

	@Override
	public void accept(Visitor visitor) throws Exception {
		visitor.visit(this);
	}

	public PointList getPoints() {
		return points;
	}

	public long getStartPoint() {
		return points.get(0);
	}

	public long getEndPoint() {
		return points.get(points.size() - 1);
	}

	@Override
	public void reverse() {
		points.reverse();
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}

	@Override
	public void transform(Matrix matrix) {
		// Points are overwritten in place, so a list shared through the constructor changes too.
		for (int i = 0; i < points.size(); i++)
			points.set(i, matrix.transform(points.get(i)));
	}
}
