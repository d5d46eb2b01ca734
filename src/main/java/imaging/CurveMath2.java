/*
 * Static geometry helpers over points packed into a long by PackedPointF: bounding boxes of
 * rectangles and point sets, orientation and point-in-polygon tests, distances, and cubic Bezier
 * evaluation, curvature and length. Several operations accept either a PointList or a long array
 * and route both through one private worker that uses whichever argument is non-null, with the
 * list taking priority. Rectangle operations reduce a Bounds to its four corners, transform or
 * merge those points, then rebuild an axis-aligned Bounds around them.
 */
package imaging;

public class CurveMath2 {
	/**
	 * Midpoint of the rectangle: for x 0, y 0, width 10 and height 4 it packs (5, 2).
	 */
	public static long centerOf(Bounds r2) {
		return PackedPointF.pack(r2.getX() + r2.getWidth() / 2, r2.getY() + r2.getHeight() / 2);
	}

	/**
	 * Averages the points of pl, or of la when pl is null; with zero points both sums are divided
	 * by 0 and the packed coordinates are NaN.
	 */
	private static long averagePoint(PointList pl, long[] la) {
		float sx = 0;
		float sy = 0;
		int l = pl != null ? pl.size() : la.length;
		for (int i = 0; i < l; i++) {
			long pt = pl != null ? pl.get(i) : la[i];
			sx += PackedPointF.getX(pt);
			sy += PackedPointF.getY(pt);
		}
		return PackedPointF.pack(sx / l, sy / l);
	}

	/**
	 * Corners go left-top, right-top, right-bottom, left-bottom, so consecutive entries share an
	 * edge.
	 */
	public static long[] cornersOf(Bounds r) {
		return new long[] {
			PackedPointF.pack(r.getLeft(), r.getTop()),
			PackedPointF.pack(r.getRight(), r.getTop()),
			PackedPointF.pack(r.getRight(), r.getBottom()),
			PackedPointF.pack(r.getLeft(), r.getBottom())
		};
	}

	/**
	 * Transforms the four corners and then boxes them, so a rotated rectangle comes back as the
	 * larger axis-aligned box that encloses it.
	 */
	public static Bounds transformRect(Bounds r, Matrix m) {
		long[] pts = cornersOf(r);
		m.transformPoints(pts);
		return CurveMath2.boundsOf(pts);
	}

	public static Bounds expandRect(Bounds b, float expand) {
		return boundsOf(scaledCorners(b, expand));
	}

	public static Bounds boundsOf(PointList pl) {
		return boundsOfPoints(pl, null);
	}

	public static Bounds boundsOf(long[] ot) {
		return boundsOfPoints(null, ot);
	}

	/**
	 * Null input or zero points give Bounds.EMPTY. Otherwise min and max start at the first point
	 * and widen per coordinate; the else-if is enough because once min <= max a value above max
	 * cannot also be below min. Points (1,5) and (4,2) give x 1, y 2, width 3, height 3.
	 */
	private static Bounds boundsOfPoints(PointList pl, long[] ot) {
		if (pl == null && ot == null) {
			return Bounds.EMPTY;
		}
		else if ((pl != null ? pl.size() : ot.length) == 0) {
			return Bounds.EMPTY;
		}
		long pt = pl != null ? pl.get(0) : ot[0];
		float max_x = PackedPointF.getX(pt);
		float min_x = max_x;
		float max_y = PackedPointF.getY(pt);
		float min_y = max_y;
		for (int i = 1; i < (pl != null ? pl.size() : ot.length); i++) {
			long pt2 = pl != null ? pl.get(i) : ot[i];
			if (PackedPointF.getX(pt2) > max_x) {
				max_x = PackedPointF.getX(pt2);
			}
			else if (PackedPointF.getX(pt2) < min_x) {
				min_x = PackedPointF.getX(pt2);
			}
			if (PackedPointF.getY(pt2) > max_y) {
				max_y = PackedPointF.getY(pt2);
			}
			else if (PackedPointF.getY(pt2) < min_y) {
				min_y = PackedPointF.getY(pt2);
			}
		}
		return new Bounds(min_x, min_y, max_x - min_x, max_y - min_y);
	}

	public static long[] scaledCorners(Bounds a, float scaleTo) {
		Matrix matrix = new Matrix();
		matrix.rotateAt(scaleTo, centerOf(a));
		long[] ot2 = cornersOf(a);
		matrix.transformPoints(ot2);
		return ot2;
	}

	public static long interpolate(long p, long pointAtEnd, float amount) {
		Matrix m = new Matrix();
		m.rotateAt(amount, pointAtEnd);
		return m.transform(p);
	}

	/**
	 * Boxes all eight corners of both rectangles, so the result covers both and any gap between
	 * them.
	 */
	public static Bounds unionRect(Bounds r1, Bounds r2) {
		long[] results = cornersOf(r1);
		long[] results2 = cornersOf(r2);
		return CurveMath2.boundsOf(new long[] { results[0], results[1], results[2], results[3], results2[0], results2[1], results2[2], results2[3] });
	}

	/**
	 * Maps x and y, given as fractions of b's size, into b: x 0.5 in a box at x 10 with width 20
	 * gives 20.
	 */
	public static long mapPoint(float x, float y, Bounds b) {
		return PackedPointF.pack(x * b.getWidth() + b.getX(), y * b.getHeight() + b.getY());
	}

	public static boolean isClockwise(PointList pl) {
		return signedAreaPositive(pl, null);
	}

	public static boolean isClockwise(long[] points) {
		return signedAreaPositive(null, points);
	}

	/**
	 * Sums the cross products of consecutive vertices taken relative to the average point, which
	 * is twice the signed area; the last vertex wraps to index 0 to close the shape, and a
	 * positive sum returns true. With no points the loop is skipped and the result is false.
	 */
	private static boolean signedAreaPositive(PointList pl, long[] points) {
		long ap = averagePoint(pl, points);
		float sum = 0;
		int len = pl != null ? pl.size() : points.length;
		// Two points enclose no area, so orientation falls back to whether the second point lies
		// to the right of the first.
		if (len == 2) {
			return PackedPointF.getX(pl != null ? pl.get(1) : points[1]) - PackedPointF.getX(pl != null ? pl.get(0) : points[0]) > 0;
		}
		for (int i = 0; i < len; i++) {
			int nI = (i == len - 1) ? 0 : i + 1;
			long p = pl != null ? pl.get(i) : points[i];
			long p2 = pl != null ? pl.get(nI) : points[nI];
			sum += (PackedPointF.getX(p) - PackedPointF.getX(ap)) *
				   (PackedPointF.getY(p2) - PackedPointF.getY(ap)) -
				   (PackedPointF.getX(p2) - PackedPointF.getX(ap)) *
				   (PackedPointF.getY(p) - PackedPointF.getY(ap));
		}
		return sum > 0;
	}

	public static float distance(long p1, long p2) {
		return (float)Math.sqrt(square(PackedPointF.getX(p1) - PackedPointF.getX(p2)) +
							 square(PackedPointF.getY(p1) - PackedPointF.getY(p2)));
	}

	// distance in 3D-space
	public static float distance3D(Point3 p1, Point3 p2) {
		return (float)Math.sqrt(square(p1.getX() - p2.getX()) +
							 square(p1.getY() - p2.getY()) +
							 square(p1.getZ() - p2.getZ()));
	}

	/**
	 * The comparison is strict, so a point exactly distance away is not within.
	 */
	public static boolean isWithin(long p1, long p2, float distance) {
		return distance(p1, p2) < distance;
	}

	/**
	 * This test and nearlyEqual use a fixed tolerance of 0.001, so nearlyEqual(1.0f, 1.0005f) is
	 * true.
	 */
	public static boolean isSamePoint(long p1, long p2) {
		return distance(p1, p2) < 0.001f;
	}

	// determines whether two values are basically the same
	public static boolean nearlyEqual(float a, float b) {
		return Math.abs(b - a) < 0.001f;
	}

	public static float square(float a) {
		return a * a;
	}

	public static double square(double a) {
		return a * a;
	}

	/**
	 * Adds getLength for every index; an empty list gives 0.
	 */
	public static float sumValues(ValueList d) {
		float sum = 0;
		for (int i = 0; i < d.size(); i++) {
			sum += d.getLength(i);
		}
		return sum;
	}

	public static boolean containsPoint(long p, Leg a) {
		return pointInPolygon(p, a.getPoints(), null);
	}

	public static boolean containsPoint(long p, long[] a) {
		return pointInPolygon(p, null, a);
	}

	// determine whether the specified point is within the polygon.
	public static boolean pointInPolygon(long p, PointList pl, long[] points) {
		int j = 0;
		int collision = 0;
		int count = pl != null ? pl.size() : points.length;

		// Crossing-number test: an edge counts when p's y lies in the half-open range between its
		// endpoint ys and p sits on the side given by the cross-product sign, and an odd count
		// means inside. The half-open range keeps a vertex shared by two edges from counting
		// twice. For the square (0,0),(10,0),(10,10),(0,10) and p (5,5), only the edge from (10,0)
		// to (10,10) counts, so 1 is odd and p is inside.
		for (int i = 0; i < count; i++) {
			// next vertex, wrapping around to the first
			++j;
			if (j == count) {
				j = 0;
			}
			long p1 = pl != null ? pl.get(i) : points[i];
			long p2 = pl != null ? pl.get(j) : points[j];	

			float dx = PackedPointF.getX(p) - PackedPointF.getX(p1);
			float dy = PackedPointF.getY(p) - PackedPointF.getY(p1);
			float dxc = PackedPointF.getX(p2) - PackedPointF.getX(p1);
			float dyc = PackedPointF.getY(p2) - PackedPointF.getY(p1);
			// Sign of the 2D cross product of the edge vector and the vector from p1 to p; zero
			// means p is on the edge's line, and that case falls to the else branch.
			boolean cross = (dxc * dy - dx * dyc) > 0;
			if (cross) {
				if (PackedPointF.getY(p1) < PackedPointF.getY(p) && PackedPointF.getY(p) <= PackedPointF.getY(p2)) {
					collision++;
				}
			}
			else {
				if (PackedPointF.getY(p2) < PackedPointF.getY(p) && PackedPointF.getY(p) <= PackedPointF.getY(p1)) {
					collision++;
				}
			}
		}
		return collision % 2 != 0;
	}

	/**
	 * Cubic Bernstein form with p1 and p4 as the ends and p2 and p3 as control points, evaluated
	 * in double and narrowed to float; t 0 gives p1 and t 1 gives p4.
	 */
	public static long bezierPoint(long p1, long p2, long p3, long p4, float t) {
		return PackedPointF.pack(
			(float)(Math.pow(1-t, 3) * PackedPointF.getX(p1) + (3 * t) * Math.pow(1-t, 2) * PackedPointF.getX(p2) + (3 * Math.pow(t, 2)) * (1-t) * PackedPointF.getX(p3) + Math.pow(t, 3) * PackedPointF.getX(p4)),
			(float)((Math.pow(1-t, 3) * PackedPointF.getY(p1)) + (3 * t) * (Math.pow(1-t, 2)) * PackedPointF.getY(p2) + (3 * Math.pow(t, 2)) * (1-t) * PackedPointF.getY(p3) + Math.pow(t, 3) * PackedPointF.getY(p4))
		);
	}

	/**
	 * term1 and term2 are the x and y first derivatives of the curve at t, and term3 and term4 the
	 * second derivatives; the result is |x'y'' - x''y'| / (x'^2 + y'^2)^1.5. Collinear control
	 * points give 0, and where both first derivatives are 0 the division is 0/0 and yields NaN.
	 */
	public static double curvatureAt(long p1, long p2, long p3, long p4, float t) {
		double term1 = -3 * PackedPointF.getX(p1) * Math.pow(1 - t, 2) + 3*PackedPointF.getX(p2)*(double)(1 - t)*(1 - 3*t) + 3*PackedPointF.getX(p3)*t*(2 - 3*t) + 3*PackedPointF.getX(p4)*Math.pow(t, 2);
		double term2 = -3 * PackedPointF.getY(p1) * Math.pow(1 - t, 2) + 3*PackedPointF.getY(p2)*(double)(1 - t)*(1 - 3*t) + 3*PackedPointF.getY(p3)*t*(2 - 3*t) + 3*PackedPointF.getY(p4)*Math.pow(t, 2);
		double term3 = 6 * PackedPointF.getX(p1) * (double)(1 - t) - 6 * PackedPointF.getX(p2) * (2 - 3*t) + 6*PackedPointF.getX(p3)*(1 - 3*t) + 6*PackedPointF.getX(p4)*t;
		double term4 = 6 * PackedPointF.getY(p1) * (double)(1 - t) - 6 * PackedPointF.getY(p2) * (2 - 3*t) + 6*PackedPointF.getY(p3)*(1 - 3*t) + 6*PackedPointF.getY(p4)*t;
		return Math.abs((term1*term4 - term3*term2) / Math.pow(Math.pow(term1, 2) + Math.pow(term2, 2), 1.5));
	}

	// approximates the curve length with ten straight segments
	public static double bezierLength(long start, long end, long mid1, long mid2) {
		// The parameter order differs from bezierPoint, which takes the end point last. Sums the
		// chords between t = 0, 0.1, ... 1.0; a chord never exceeds the arc it spans, so the sum
		// is at most the true curve length.
		double length = 0;
		long lastPoint = bezierPoint(start, mid1, mid2, end, 0);
		for (int i = 1; i <= 10; i++) {
			float f = i / 10f;
			long newPos = bezierPoint(start, mid1, mid2, end, f);
            length += Math.sqrt(Math.pow(PackedPointF.getX(lastPoint) - PackedPointF.getX(newPos), 2) + Math.pow(PackedPointF.getY(lastPoint) - PackedPointF.getY(newPos), 2));
			lastPoint = newPos;
		}
		return length;
	}

	// true when the path has no visible stroke and no fill
	public static boolean isEmptyBounds(Path p) {
		// A stroke counts as invisible when it is missing or has zero width, and otherwise still
		// when its brush is missing or empty. Only then is the fill checked, so a visible stroke
		// alone makes the result false.
		boolean shouldBeEmpty = p.getStroke() == null || p.getStroke().getWidth() == 0;
		if (!shouldBeEmpty) {
			shouldBeEmpty = p.getStroke().getBrush() == null || p.getStroke().getBrush().isEmpty();
		}
		if (shouldBeEmpty) {
			shouldBeEmpty = p.getFill() == null || p.getFill().isEmpty();
		}
		return shouldBeEmpty;
	}
}
