package imaging;

/**
 * One line of text laid along a path, as a painter places it: shown or hidden, and given the
 * stretch of the path segment it covers.
 */
public interface PaintTarget {

	void setVisible(boolean visible);

	/**
	 * Places the line on segment index, from start to end along the path.
	 */
	void addSegment(int index, double start, double end);
}
