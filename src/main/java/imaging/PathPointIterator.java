package imaging;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the points of a path in order: the end point of every segment, and for a close the point
 * its figure started at.
 */
class PathPointIterator implements Iterator<Point2D.Double> {
	private final PathIterator iterator;
	private final double[] coords = new double[6];
	private Point2D.Double figureStart;

	PathPointIterator(GeneralPath path) {
		this.iterator = path.getPathIterator(null);
	}

	@Override
	public boolean hasNext() {
		return !iterator.isDone();
	}

	@Override
	public Point2D.Double next() {
		if (iterator.isDone())
			throw new NoSuchElementException();
		int type = iterator.currentSegment(coords);
		// Advanced only after the segment is read, so coords hold the segment being returned.
		iterator.next();
		switch (type) {
			case PathIterator.SEG_MOVETO:
				// Kept so that a later close can return to this point.
				figureStart = new Point2D.Double(coords[0], coords[1]);
				return new Point2D.Double(coords[0], coords[1]);
			case PathIterator.SEG_QUADTO:
				// Control points are skipped; only the end point is returned.
				return new Point2D.Double(coords[2], coords[3]);
			case PathIterator.SEG_CUBICTO:
				return new Point2D.Double(coords[4], coords[5]);
			case PathIterator.SEG_CLOSE:
				// A close before any move gives (0, 0).
				return figureStart == null ? new Point2D.Double() : new Point2D.Double(figureStart.x, figureStart.y);
			default:
				// A line has its end point at the start of coords.
				return new Point2D.Double(coords[0], coords[1]);
		}
	}
}
