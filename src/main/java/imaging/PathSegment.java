package imaging;

/**
 * One segment of a path figure, a run of lines or a Bezier curve, that runs from a start point to
 * an end point and can be turned to run the other way.
 */
public abstract class PathSegment extends Drawable implements Transformable {

	/**
	 * Points are packed into longs, as PackedPointF.pack makes them.
	 */
	public abstract long getStartPoint();

	public abstract long getEndPoint();

	/**
	 * Turns the segment around in place: the end point becomes the start.
	 */
	public abstract void reverse();
}
