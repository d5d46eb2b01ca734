package imaging;

/**
 * A shape node: its children are the figures (PathStartOp) that the pen strokes and the brush
 * fills. Fill mode 0 is even-odd, 1 is non-zero winding.
 */
public class Path extends CompositeNode implements ClipOp {
	private Pen pen;
	private Drawable3 brush;
	/**
	 * Defaults to non-zero winding.
	 */
	private int fillMode = 1;
	private Matrix transform;
	private Path clip;
	// null until set: a path with no outline of its own adds nothing to its wrap contours
	private PointList outlinePath;

	public Path() {
	}

	public Path(Pen pen) {
		this.pen = pen;
	}

	/**
	 * A path of one closed, filled rectangle figure.
	 */
	public static Path fromBounds(Bounds bounds) {
		Path path = new Path();
		path.add(PathStartOp.fromBounds(bounds));
		return path;
	}

	/**
	 * A path of one figure through the packed points, joined by straight lines.
	 */
	public static Path fromPoints(long[] points, boolean closed, boolean filled) {
		Path path = new Path();
		path.add(PathStartOp.fromPoints(points, closed, filled));
		return path;
	}

	/**
	 * A path of one open straight line between two packed points.
	 */
	public static Path line(long from, long to) {
		Path path = new Path();
		path.add(PathStartOp.fromLine(from, to));
		return path;
	}

	@Override
	public void accept(Visitor visitor) throws Exception {
		// Enter comes before the figures and exit after them, so visitors see the figures nested
		// inside the path.
		visitor.enter(this);
		super.accept(visitor);
		visitor.exit(this);
	}

	@Override
	public Path copy() {
		return copy(true);
	}

	@Override
	public Path copy(boolean copyChildren) {
		// The cast relies on the copy of a Path being a Path.
		return (Path)super.copy(copyChildren);
	}

	/**
	 * A copy of this path that only fills: same figures and brush, no pen.
	 */
	public Path getFillPath() {
		Path fill = copy();
		fill.setPen(null);
		return fill;
	}

	public Pen getPen() {
		return pen;
	}

	public void setPen(Pen pen) {
		this.pen = pen;
	}

	/**
	 * Stroke and pen are the same field, as are fill and brush.
	 */
	public Pen getStroke() {
		return pen;
	}

	public void setStroke(Pen pen) {
		this.pen = pen;
	}

	public Drawable3 getBrush() {
		return brush;
	}

	public void setBrush(Drawable3 brush) {
		this.brush = brush;
	}

	public Drawable3 getFill() {
		return brush;
	}

	public void setFill(Drawable3 brush) {
		this.brush = brush;
	}

	public int getFillMode() {
		return fillMode;
	}

	public void setFillMode(int fillMode) {
		this.fillMode = fillMode;
	}

	public Matrix getTransform() {
		return transform;
	}

	public void setTransform(Matrix transform) {
		this.transform = transform;
	}

	public Path getClip() {
		return clip;
	}

	public void setClip(Path clip) {
		this.clip = clip;
	}

	/**
	 * The outline, as packed points, that StrokeBuilder merges into the contours traced for the path.
	 */
	public PointList getOutlinePath() {
		return outlinePath;
	}

	public void setOutlinePath(PointList outlinePath) {
		this.outlinePath = outlinePath;
	}

	public boolean hasFill() {
		// Depends only on the brush; the fill mode alone does not make a fill.
		return brush != null;
	}

	/**
	 * True when the path has figures and every one of them is closed.
	 */
	public boolean isClosed() {
		// An empty path counts as not closed.
		if (size() == 0)
			return false;
		for (int i = 0; i < size(); i++) {
			if (!((PathStartOp)get(i)).isClosed())
				return false;
		}
		return true;
	}

	/**
	 * The number of segments in all figures together.
	 */
	public int getSegmentCount() {
		int count = 0;
		for (int i = 0; i < size(); i++)
			count += ((CompositeNode)get(i)).size();
		return count;
	}

	/**
	 * Maps the points of every figure through the matrix; the path's own transform stays as it is.
	 */
	public void transform(Matrix matrix) {
		for (int i = 0; i < size(); i++)
			((PathStartOp)get(i)).transform(matrix);
	}
}
