package imaging;

import java.util.ArrayList;

/**
 * The outline of one TrueType glyph: its contours of on- and off-curve points, filled in point
 * by point from the glyph data in font units and turned into a path of lines and quadratic
 * curves on an em of 20480 units, as its readers scale it (AccentBox, PageRenderer2, the SVG and
 * SWF font writers).
 */
public class GlyphPathBuilder {
	/** The size of the em square that the glyph data gives the coordinates in. */
	private int unitsPerEm;
	private Outline outline = new Outline();

	public GlyphPathBuilder(int unitsPerEm) {
		this.unitsPerEm = unitsPerEm;
	}

	Outline getOutline() {
		return outline;
	}

	/** The path with the y axis pointing down, as drawing coordinates have it. */
	public Path buildPath() {
		return buildPath(true);
	}

	/**
	 * Each contour becomes a closed figure; two off-curve points in a row have their midpoint as
	 * the on-curve point between them.
	 */
	public Path buildPath(boolean flipY) {
		Path path = new Path();
		for (int c = 0; c < outline.contours.size(); c++) {
			ArrayList points = (ArrayList) outline.contours.get(c);
			int count = points.size();
			if (count == 0)
				continue;
			int start = 0;
			// Drawing starts at the first on-curve point, so that no curve begins at a control
			// point.
			while (start < count && !((GlyphPoint) points.get(start)).onCurve)
				start++;
			// When every point is off-curve, it starts at the midpoint of the first two; 1 % count
			// makes a single point pair with itself.
			long first = start < count ? ((GlyphPoint) points.get(start)).pack(flipY)
				: midpoint((GlyphPoint) points.get(0), (GlyphPoint) points.get(1 % count), flipY);
			PathStartOp figure = new PathStartOp();
			long current = first;
			long control = 0;
			boolean hasControl = false;
			// i runs up to count, so the start point is reached again and the contour ends where
			// it began.
			for (int i = 1; i <= count; i++) {
				GlyphPoint p = (GlyphPoint) points.get((start + i) % count);
				if (p.onCurve) {
					long end = p.pack(flipY);
					if (hasControl)
						figure.add(new CurveSegment(current, control, end));
					else if (figure.size() > 0 && figure.get(figure.size() - 1) instanceof Leg)
						figure.addPoints(new long[] { end }, false);
					else
						figure.addLine(current, end);
					current = end;
					hasControl = false;
				} else {
					// Two off-curve points in a row imply an on-curve point at their midpoint,
					// which ends one curve and starts the next.
					if (hasControl) {
						long mid = PackedPointF.pack((PackedPointF.getX(control) + PackedPointF.getX(p.pack(flipY))) / 2,
							(PackedPointF.getY(control) + PackedPointF.getY(p.pack(flipY))) / 2);
						figure.add(new CurveSegment(current, control, mid));
						current = mid;
					}
					control = p.pack(flipY);
					hasControl = true;
				}
			}
			// A control point left over at the end curves back to the first point.
			if (hasControl)
				figure.add(new CurveSegment(current, control, first));
			figure.setClosed(true);
			path.add(figure);
		}
		Matrix em = new Matrix();
		// Coordinates go to an em of 20480 units: an em of 2048 scales by 10, of 1000 by 20.48.
		// unitsPerEm must not be 0.
		em.scale(20480f / unitsPerEm, 20480f / unitsPerEm);
		path.transform(em);
		return path;
	}

	private static long midpoint(GlyphPoint a, GlyphPoint b, boolean flipY) {
		// y is negated when flipped, as pack does for single points.
		return PackedPointF.pack((a.x + b.x) / 2F, (flipY ? -(a.y + b.y) : a.y + b.y) / 2F);
	}

	/**
	 * Takes the points as the glyph data stores them: each relative to the one before, the first
	 * of a glyph relative to the origin that a composite glyph's component sets.
	 */
	static class Outline {
		private ArrayList contours = new ArrayList();
		private ArrayList current;
		private int originX;
		private int originY;
		private int x;
		private int y;

		void setOrigin(int x, int y) {
			originX = x;
			originY = y;
		}

		void addPoint(int dx, int dy, boolean onCurve, boolean endOfContour, boolean first) {
			// The first point of a glyph or component starts from the origin, so a component does
			// not carry on from the last point of the one before.
			if (first) {
				x = originX;
				y = originY;
			}
			x += dx;
			y += dy;
			// A contour opens at its first point; the end flag closes it, so the next point starts
			// a new contour.
			if (current == null) {
				current = new ArrayList();
				contours.add(current);
			}
			current.add(new GlyphPoint(x, y, onCurve));
			if (endOfContour)
				current = null;
		}
	}

	private static class GlyphPoint {
		final float x;
		final float y;
		final boolean onCurve;

		GlyphPoint(float x, float y, boolean onCurve) {
			this.x = x;
			this.y = y;
			this.onCurve = onCurve;
		}

		long pack(boolean flipY) {
			return PackedPointF.pack(x, flipY ? -y : y);
		}
	}
}
