package imaging;

import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * A class to determine intersections of Line2D and GeneralPath
 * comprised solely of lines, quads, and cubic curves.
 */
public class CurveIntersections
{
	/**
	 * Absolute tolerance of 1e-4, so 1.00005 and 1.0 compare equal. Every horizontal, vertical and
	 * endpoint test in this class uses it, so moving it changes which special case a segment is
	 * sent to.
	 */
	public static boolean nearlyEqual(double d1, double d2)
	{
		final double epsilon = 1e-4;
		return Math.abs(d1 - d2) < epsilon;
	}

	/**
	 * Determine the points of intersection between the given line segments.
	 * 
	 * @param segment1
	 *            a line segment
	 * @param segment2
	 *            another line segment
	 * @param points
	 *            points matching the points of intersection
	 * @return the number of intersection points written to points
	 */
	public static int intersectLines(Line2D segment1, Line2D segment2, Point2D[] points)
	{
		double x1a = segment1.getX1();
		double y1a = segment1.getY1();
		double x2a = segment1.getX2();
		double y2a = segment1.getY2();

		double x1b = segment2.getX1();
		double y1b = segment2.getY1();
		double x2b = segment2.getX2();
		double y2b = segment2.getY2();

		boolean aIsHorizontal = nearlyEqual(y1a, y2a);
		boolean aIsVertical = nearlyEqual(x1a, x2a);
		boolean bIsHorizontal = nearlyEqual(y1b, y2b);
		boolean bIsVertical = nearlyEqual(x1b, x2b);

		// Classification runs first because horizontal and vertical segments would divide by zero,
		// or by a near-zero dx, in the slope formulas. A segment that is both horizontal and
		// vertical is a single point and is handled before the others.
		if (aIsHorizontal && aIsVertical)
		{
			if (bIsHorizontal && bIsVertical) return intersectPoints(x1a, y1a, x1b, y1b, points);
			else if (bIsHorizontal) return intersectHorizontalSegment(x1a, y1a, x1b, y1b, x2b, points);
			else if (bIsVertical) return intersectVerticalSegment(x1a, y1a, x1b, y1b, y2b, points);
			else return intersectSegments(x1a, y1a, x1b, y1b, x2b, y2b, points);
		}
		else if (bIsHorizontal && bIsVertical)
		{
			if (aIsHorizontal) return intersectHorizontalSegment(x1b, y1b, x1a, y1a, x2a, points);
			else if (aIsVertical) return intersectVerticalSegment(x1b, y1b, x1a, y1a, y2a, points);
			else return intersectSegments(x1b, y1b, x1a, y1a, x2a, y2a, points);
		}
		else 
		{
			if (aIsHorizontal) 
			{
				if (bIsHorizontal) return intersectHorizontalLine(x1a, y1a, x2a, x1b, y1b, x2b, points);
				else if (bIsVertical) return intersectDegenerateSegments(x1a, y1a, x2a, y2a, x1b, y1b, x2b, y2b, points);
				else return intersectSlopedWithVertical(x1a, y1a, x2a, y2a, x1b, y1b, x2b, y2b, points);
			} 
			else if (aIsVertical) 
			{
				if (bIsHorizontal) return intersectDegenerateSegments(x1b, y1b, x2b, y2b, x1a, y1a, x2a, y2a, points);
				else if (bIsVertical) return intersectVerticalLine(x1a, y1a, y2a, x1b, y1b, y2b, points);
				else return intersectSlopedWithHorizontal(x1a, y1a, x2a, y2a, x1b, y1b, x2b, y2b, points);
			} 
			else 
			{
				if (bIsHorizontal) 
					return intersectSlopedWithVertical(x1b, y1b, x2b, y2b, x1a, y1a, x2a, y2a, points);
				else if (bIsVertical) 
					return intersectSlopedWithHorizontal(x1b, y1b, x2b, y2b, x1a, y1a, x2a, y2a, points);
				else return intersectSegmentsGeneral(x1a, y1a, x2a, y2a, x1b, y1b, x2b, y2b, points);
			}
		}
	}

	/** degenerate case when comparing two points (lines of zero length) */
	private static int intersectPoints(double x1a, double y1a, double x1b, double y1b, Point2D[] points)
	{
		if (nearlyEqual(x1a, x1b) && nearlyEqual(y1a, y1b))
		{
			points[0] = new Point2D.Double(x1a, y1a);
			return 1;
		}
		else
		{
			return 0;
		}
	}

	/** degenerate case when the first segment is a point and the second is horizontal */
	private static int intersectHorizontalSegment(double x1a, double y1a, double x1b, double y1b, double x2b, Point2D[] points)
	{
		if (!nearlyEqual(y1a, y1b)) return 0;

		double minXb = (x1b < x2b) ? x1b : x2b;
		double maxXb = (x1b > x2b) ? x1b : x2b;

		boolean greaterThanMin = nearlyEqual(x1a, minXb) || x1a > minXb;
		boolean lessThanMax = nearlyEqual(x1a, maxXb) || x1a < maxXb;

		if (greaterThanMin && lessThanMax)
		{
			points[0] = new Point2D.Double(x1a, y1a);
			return 1;
		}
		else
		{
			return 0;
		}
	}

	/** degenerate case when the first segment is a point and the second is vertical */
	private static int intersectVerticalSegment(double x1a, double y1a, double x1b, double y1b, double y2b, Point2D[] points)
	{
		if (!nearlyEqual(x1a, x1b)) return 0;

		double minYb = (y1b < y2b) ? y1b : y2b;
		double maxYb = (y1b > y2b) ? y1b : y2b;

		boolean greaterThanMin = nearlyEqual(y1a, minYb) || y1a > minYb;
		boolean lessThanMax = nearlyEqual(y1a, maxYb) || y1a < maxYb;

		if (greaterThanMin && lessThanMax)
		{
			points[0] = new Point2D.Double(x1a, y1a);
			return 1;
		}
		else
		{
			return 0;
		}
	}
	
	/** degenerate case when the first segment is a point and the second is sloped */
	private static int intersectSegments (double x1a, double y1a, double x1b, double y1b, double x2b, double y2b, Point2D[] points)
	{
		if ((nearlyEqual(x1a, x1b) && nearlyEqual(y1a, y1b))
				|| (nearlyEqual(x1a, x2b) && nearlyEqual(y1a, y2b)))
		{
			points[0] = new Point2D.Double(x1a, y1a);
			return 1;
		}

		// The segment is not vertical here, as that case is routed elsewhere, so x2b - x1b is not
		// near zero.
		double mb = (y2b - y1b) / (x2b - x1b);
		double bb = y1b - mb * x1b;
		double yb = mb * x1a + bb;

		if (nearlyEqual(yb, y1a)) 
		{
			double minYb = (y1b < y2b) ? y1b : y2b;
			double maxYb = (y1b > y2b) ? y1b : y2b;

			boolean greaterThanMin = nearlyEqual(y1a, minYb) || y1a > minYb;
			boolean lessThanMax = nearlyEqual(y1a, maxYb) || y1a < maxYb;

			if (greaterThanMin && lessThanMax) 
			{
				points[0] = new Point2D.Double(x1a, y1a);
				return 1;
			} 
			else
			{
				return 0;
			}
		} 
		else
		{
			return 0;
		}
	}

	/** general case where both segments are sloped */
	private static int intersectSegmentsGeneral(double x1a, double y1a, double x2a, double y2a, double x1b, double y1b, double x2b, double y2b, Point2D[] points)
	{
		double ma = (y2a - y1a) / (x2a - x1a);
		double ba = y1a - ma * x1a;
		double mb = (y2b - y1b) / (x2b - x1b);
		double bb = y1b - mb * x1b;

		// Parallel segments only meet if they share the same intercept. Overlap then gives up to
		// two endpoints of the shared piece instead of a single point.
		if (nearlyEqual(ma, mb))
		{
			if (nearlyEqual(ba, bb))
			{
				// check equivalent segments
				double minXa = (x1a < x2a) ? x1a : x2a;
				double maxXa = (x1a > x2a) ? x1a : x2a;
				double minXb = (x1b < x2b) ? x1b : x2b;
				double maxXb = (x1b > x2b) ? x1b : x2b;

				double[] values = new double[2];
				int numPts = intersectIntervals(minXa, maxXa, minXb, maxXb, values);
				
				// get the points to correspond to the x values
				if (numPts == 1)
				{
					double x0 = values[0];
					double y0 = ma * x0 + ba;
					points[0] = new Point2D.Double(x0, y0);
				}
				if (numPts == 2)
				{
					double x0 = values[0];
					double y0 = ma * x0 + ba;
					double x1 = values[1];
					double y1 = ma * x1 + ba;
					points[0] = new Point2D.Double(x0, y0);
					points[1] = new Point2D.Double(x1, y1);
				}
				return numPts;
			} 
			else 
			{
				// no intersection for parallel non-equivalent segments
				return 0;
			}
		} 
		else 
		{
			// check x range intersection
			double minXa = (x1a < x2a) ? x1a : x2a;
			double maxXa = (x1a > x2a) ? x1a : x2a;
			double minXb = (x1b < x2b) ? x1b : x2b;
			double maxXb = (x1b > x2b) ? x1b : x2b;

			// find intersection point
			double x0 = (ba - bb) / (mb - ma);
			double y0 = ma * x0 + ba;

			// Each bound is inclusive within the epsilon, so an intersection exactly at a segment
			// endpoint is kept.
			boolean aGreaterThanMin = nearlyEqual(x0, minXa) || x0 > minXa;
			boolean aLessThanMax = nearlyEqual(x0, maxXa) || x0 < maxXa;
			boolean bGreaterThanMin = nearlyEqual(x0, minXb) || x0 > minXb;
			boolean bLessThanMax = nearlyEqual(x0, maxXb) || x0 < maxXb;

			if (aGreaterThanMin && aLessThanMax && bGreaterThanMin && bLessThanMax) 
			{
				points[0] = new Point2D.Double(x0, y0);
				return 1;
			} 
			else
			{
				return 0;
			}
		}
	}

	/**
	* Determine the points of intersection between two horizontal segments.
	* @param x1a first line start x
	* @param y1a first line start y (same as y2a)
	* @param x2a first line end x
	* @param x1b second line start x
	* @param y1b second line start y
	* @param x2b second line end x
	* @param points output points for intersection with each passed line
	* @return none, one, or two intersection points
	*/
	private static int intersectHorizontalLine(double x1a, double y1a, double x2a, double x1b, double y1b, double x2b, Point2D[] points)
	{
		if (!nearlyEqual(y1a, y1b)) return 0;

		double minXa = (x1a < x2a) ? x1a : x2a;
		double maxXa = (x1a > x2a) ? x1a : x2a;
		double minXb = (x1b < x2b) ? x1b : x2b;
		double maxXb = (x1b > x2b) ? x1b : x2b;

		double[] values = new double[2];
		int numPts = intersectIntervals(minXa, maxXa, minXb, maxXb, values);
		
		if (numPts == 1)
		{
			double x = values[0];
			points[0] = new Point2D.Double(x, y1a);
		}
		if (numPts == 2)
		{
			double x1 = values[0];
			double x2 = values[1];
			points[0] = new Point2D.Double(x1, y1a);
			points[1] = new Point2D.Double(x2, y1a);
		}
		return numPts;
	}
	
	
	/**
	* Determine the points of intersection between two vertical segments.
	* @param x1a line start x
	* @param y1a line start y
	* @param y2a line end y
	* @param x1b second line start x (same as x2b)
	* @param y1b second line start y
	* @param y2b second line end y
	* @param points output points for intersection with each passed line
	* @return none, one, or two intersection points
	*/
	private static int intersectVerticalLine(double x1a, double y1a, double y2a, double x1b, double y1b, double y2b, Point2D[] points)
	{
		if (!nearlyEqual(x1a, x1b)) return 0;

		double minYa = (y1a < y2a) ? y1a : y2a;
		double maxYa = (y1a > y2a) ? y1a : y2a;
		double minYb = (y1b < y2b) ? y1b : y2b;
		double maxYb = (y1b > y2b) ? y1b : y2b;

		double[] values = new double[2];
		int numPts = intersectIntervals(minYa, maxYa, minYb, maxYb, values);

		if (numPts == 1)
		{
			double y = values[0];
			points[0] = new Point2D.Double(x1a, y);
		}
		if (numPts == 2)
		{
			double y1 = values[0];
			double y2 = values[1];
			
			points[0] = new Point2D.Double(x1a, y1);
			points[1] = new Point2D.Double(x1a, y2);
		}
		return numPts;
	}

	/**
	* Determine the point of intersection between a horizontal segment and a vertical segment.
	* @param x1a first line x1
	* @param y1a first line y1 (same as y2a)
	* @param x2a first line x2
	* @param y2a first line y2
	* @param x1b second line x1
	* @param y1b second line y1
	* @param x2b second line x2 (same as x1b)
	* @param y2b second line y2
	* @param points output points for intersection with each passed line
	* @return none or one intersection point
	*/
	private static int intersectDegenerateSegments(double x1a, double y1a, double x2a, double y2a, double x1b, double y1b, double x2b, double y2b, Point2D[] points)
	{
		// find intersection range
		double minXa = (x1a < x2a) ? x1a : x2a;
		double maxXa = (x1a > x2a) ? x1a : x2a;
		double minYb = (y1b < y2b) ? y1b : y2b;
		double maxYb = (y1b > y2b) ? y1b : y2b;

		double x = x1b;
		double y = y1a;
		boolean xGreaterThanMinXa = (nearlyEqual(x, minXa) || x > minXa);
		boolean xLessThanMaxXa = (nearlyEqual(x, maxXa) || x < maxXa);
		boolean yGreaterThanMinYb = (nearlyEqual(y, minYb) || y > minYb);
		boolean yLessThanMaxYb = (nearlyEqual(y, maxYb) || y < maxYb);
		
		if (xGreaterThanMinXa && xLessThanMaxXa && yGreaterThanMinYb && yLessThanMaxYb) 
		{
			points[0] = new Point2D.Double(x, y);
			return 1;
		} 
		else
			return 0;
	}

	/**
	* Determine the point of intersection between a horizontal segment and a sloped one.
	* @param x1a first line x1
	* @param y1a first line y1 (same as y2a)
	* @param x2a first line x2
	* @param y2a first line y2
	* @param x1b second line x1
	* @param y1b second line y1
	* @param x2b second line x2
	* @param y2b second line y2
	* @param points output points for intersection with each passed line
	* @return none or one intersection point
	*/
	private static int intersectSlopedWithVertical(double x1a, double y1a, double x2a, double y2a, double x1b, double y1b, double x2b, double y2b, Point2D[] points)
	{
		// find intersection point
		double m = (y2b - y1b) / (x2b - x1b);
		double b = y1b - m * x1b;
		// m is not zero, because a horizontal b would already have been routed to
		// intersectHorizontalLine.
		double x = (y1a - b) / m;
		double y = y1a;

		// find intersection range
		double minXa = (x1a < x2a) ? x1a : x2a;
		double maxXa = (x1a > x2a) ? x1a : x2a;
		double minYb = (y1b < y2b) ? y1b : y2b;
		double maxYb = (y1b > y2b) ? y1b : y2b;

		boolean xGreaterThanMinXa = (nearlyEqual(x, minXa) || x > minXa);
		boolean xLessThanMaxXa = (nearlyEqual(x, maxXa) || x < maxXa);
		boolean yGreaterThanMinYb = (nearlyEqual(y, minYb) || y > minYb);
		boolean yLessThanMaxYb = (nearlyEqual(y, maxYb) || y < maxYb);
		
		if (xGreaterThanMinXa && xLessThanMaxXa && yGreaterThanMinYb && yLessThanMaxYb) 
		{
			points[0] = new Point2D.Double(x, y);
			return 1;
		} else
			return 0;
	}
	

	/**
	* Determine the point of intersection between a vertical segment and a sloped one.
	* @param x1a first line x1 (same as x2a)
	* @param y1a first line y1
	* @param x2a first line x2
	* @param y2a first line y2
	* @param x1b second line x1
	* @param y1b second line y1
	* @param x2b second line x2
	* @param y2b second line y2
	* @param points output points for intersection with each passed line
	* @return none or one intersection point
	*/
	private static int intersectSlopedWithHorizontal (double x1a, double y1a, double x2a, double y2a, double x1b, double y1b, double x2b, double y2b, Point2D[] points)
	{
		// find intersection point
		double m = (y2b - y1b) / (x2b - x1b);
		double b = y1b - m * x1b;
		double x = x1a;
		double y = m * x1a + b;

		// find intersection range
		double minYa = (y1a < y2a) ? y1a : y2a;
		double maxYa = (y1a > y2a) ? y1a : y2a;
		double minXb = (y1b < y2b) ? y1b : y2b;
		double maxXb = (y1b > y2b) ? y1b : y2b;

		boolean yGreaterThanMinYa = (nearlyEqual(y, minYa) || y > minYa);
		boolean yLessThanMaxYa = (nearlyEqual(y, maxYa) || y < maxYa);
		boolean xGreaterThanMinXb = (nearlyEqual(y, minXb) || y > minXb);
		boolean xLessThanMaxXb = (nearlyEqual(y, maxXb) || y < maxXb);

		if (yGreaterThanMinYa && yLessThanMaxYa && xGreaterThanMinXb && xLessThanMaxXb) 
		{
			points[0] = new Point2D.Double(x, y);
			return 1;
		} 
		else 
		{
			return 0;
		}
	}

	/**
	* Determine the intersection between two 1-dimensional range intervals.
	* 
	* @param start1 first interval start 
	* @param end1 first interval end (greater than or equal to start1)
	* @param start2 second interval start
	* @param end2 second interval end (greater than or equal to start2)
	* @param values output intersection values (if any). Array must be of length 2. Only first index set when only one intersection point.
	* @return the number of values written
	*/
	private static int intersectIntervals(double start1, double end1, double start2, double end2, double[] values)
	{
		if (nearlyEqual(start1, start2))
		{
			values[0] = start1;
			
			// Starts are equal, so the overlap runs to the smaller end. Two values are returned
			// even if both ends also match.
			if (nearlyEqual(end1, end2) || end1 < end2)
				values[1] = end1;
			else
				values[1] = end2;
			
			return 2;
		}
		else if (start1 < start2)
		{
			if (nearlyEqual(end1, end2))
			{
				values[0] = start2;
				values[1] = end1;
				return 2;
			}
			else if (nearlyEqual(start2,end1))
			{
				values[0] = end1;
				return 1;
			}
			else if (start2 < end1)
			{
				values[0] = start2;
				if (end1 < end2)
					values[1] = end1;
				else
					values[1] = end2;
				
				return 2;
			}
			else
				return 0;
		}
		else
		{
			if (nearlyEqual(end1, end2))
			{
				values[0] = start1;
				values[1] = end1;
				return 2;
			}
			else if (nearlyEqual(start1,end2))
			{
				values[0] = start1;
				return 1;
			}
			else if (start1 < end2)
			{
				values[0] = start1;

				if (end1 < end2)
					values[1] = end1;
				else
					values[1] = end2;
				
				return 2;
			}
			else
				return 0;
		}
	}
	

	/**
	* Determine all intersections between a cubic curve and line.
	* Points are returned where the line segment meets the cubic curve.
	*
	* @param cubic the cubic curve to find intersections with
	* @param line the line to find intersections with
	* @return intersection points of the cubic and line
	*/
	public static ArrayList<Point2D> intersectCubic (CubicCurve2D cubic, Line2D line)
	{
		double px1 = cubic.getX1();
		double px2 = cubic.getCtrlX1();
		double px3 = cubic.getCtrlX2();
		double px4 = cubic.getX2();
		double[] xPts = new double[] {px1, px2, px3, px4};
		double py1 = cubic.getY1();
		double py2 = cubic.getCtrlY1();
		double py3 = cubic.getCtrlY2();
		double py4 = cubic.getY2();
		double[] yPts = new double[] {py1, py2, py3, py4};

		double lx1 = line.getX1();
		double ly1 = line.getY1();
		double lx2 = line.getX2();
		double ly2 = line.getY2();
		
		// move the control points so that the line corresponds to y=0
		if (nearlyEqual(lx1, lx2))
		{
			// vertical line: use the x offsets from the line as y values
			yPts = xPts;
			for (int i = 0; i < yPts.length; i++)
			{
				yPts[i] -= lx1;
			}
		}
		else if (nearlyEqual(ly1, ly2))
		{
			// horizontal line: just set line at y=0
			for (int i = 0; i < yPts.length; i++)
			{
				yPts[i] -= ly1;
			}
		}
		else
		{
			// point-slope line y = m*x + b
			double m = (ly2 - ly1) / (lx2 - lx1);
			double b = ly1 - m * lx1;
			
			// foot of the perpendicular from the origin onto the line
			double x = (-m*b) / (m*m+1);
			double y = b / (m*m+1);
			
			// unit normal of the line
			double ya = 1 / Math.sqrt(m*m+1);
			double xa = -(ya*m);
			
			// translate, then project onto the normal
			for (int i = 0; i < yPts.length; i++)
			{
				xPts[i] -= x;
				yPts[i] -= y;
				
				// The signed distance of each control point from the line becomes its new y value.
				// The curve meets the line where this distance is zero. Example: for m = 1 and b =
				// 0 the normal is (-0.707, 0.707), and the point (0, 1) maps to 0.707.
				yPts[i] = xPts[i] * xa + yPts[i] * ya;
			}
		}

		
		// coefficients of y(t), lowest order first
		double[] coeffs = 
		  new double[]
		  {
			yPts[0],
			-3*yPts[0] + 3*yPts[1],
			3*yPts[0] - 6*yPts[1] + 3*yPts[2],
			-yPts[0] + 3*yPts[1] - 3*yPts[2] + yPts[3]
		  };
		
		// CubicCurve2D.solveCubic writes the roots back into coeffs, so after this call
		// coeffs[0..numRoots-1] hold t values rather than coefficients. A return of -1 means the
		// equation is a constant, and no roots are reported.
		int numRoots = CubicCurve2D.solveCubic(coeffs);
		if (numRoots == -1)
			return new ArrayList<Point2D>();
		
		// keep the roots in [0, 1] whose curve point lies on the segment
		ArrayList<Point2D> intersects = new ArrayList<Point2D>(numRoots);
		for (int i = 0; i < numRoots; i++)
		{
			// coeffs now holds roots, not coefficients, as solveCubic overwrites the array in
			// place.
			double t = coeffs[i];
			
			// Roots outside [0, 1] lie on the curve's extension beyond its endpoints.
			if (t >= 0 && t <= 1)
			{
				Point2D intersect = pointOnCubic(cubic, t);
				// A root only places the point on the infinite line through the segment. This
				// check drops points beyond the segment's ends.
				if (isOnLine(intersect, line))
					intersects.add(intersect);
			}
		}
		
		return intersects;
	}
	
	private static Point2D pointOnCubic (CubicCurve2D cubic, double t)
	{
		// evaluate the Bernstein form at t
		double px1 = cubic.getX1();
		double px2 = cubic.getCtrlX1();
		double px3 = cubic.getCtrlX2();
		double px4 = cubic.getX2();
		double py1 = cubic.getY1();
		double py2 = cubic.getCtrlY1();
		double py3 = cubic.getCtrlY2();
		double py4 = cubic.getY2();
		double x = (1-t)*(1-t)*(1-t)*px1 + 3*(1-t)*(1-t)*t*px2 + 3*(1-t)*t*t*px3 + t*t*t*px4;
		double y = (1-t)*(1-t)*(1-t)*py1 + 3*(1-t)*(1-t)*t*py2 + 3*(1-t)*t*t*py3 + t*t*t*py4;
		return new Point2D.Double(x, y);
	}


	/**
	* Determine all intersections between a quad and line.
	* Points are returned where the line segment meets the quad.
	*
	* @param quad the quad to find intersections with
	* @param line the line to find intersections with
	* @return intersection points of the Quad and Line
	*/
	public static ArrayList<Point2D> intersectQuad (QuadCurve2D quad, Line2D line)
	{
		// substitute x(t) and y(t) of the quad into the line equation
		// and solve the resulting quadratic for t
		
		double x1 = line.getX1();
		double y1 = line.getY1();
		double x2 = line.getX2();
		double y2 = line.getY2();
		
		double[] pts = new double[6];
		pts[0] = quad.getX1();
		pts[1] = quad.getCtrlX();
		pts[2] = quad.getX2();
		pts[3] = quad.getY1();
		pts[4] = quad.getCtrlY();
		pts[5] = quad.getY2();

		double a, b, c;
		if (nearlyEqual(x1, x2))
		{
			// vertical line parallel to y-axis
			a = pts[0] - 2*pts[1] + pts[2];
			b = -2*(pts[0] - pts[1]);
			c = pts[0] - x1;
		}
		else if (nearlyEqual(y1, y2))
		{
			// horizontal line parallel to x-axis
			a = pts[3] - 2*pts[4] + pts[5];
			b = -2*(pts[3] - pts[4]);
			c = pts[3] - y1;
		}
		else
		{
			// point-slope line
			double m = (y1 - y2) / (x2 - x1);
			a = m * (pts[0] - 2*pts[1] + pts[2]) + (pts[3] - 2*pts[4] + pts[5]);
			b = -2*(m*(pts[0] - pts[1]) + (pts[3] - pts[4]));
			c = m*(pts[0] - x1) + (pts[3] - y1);
		}

		// quadratic formula solver in QuadCurve2D.solveQuadratic
		double[] coeffs = new double[] {c, b, a};
		// solveQuadratic also writes the roots over coeffs, so coeffs[i] below is a t value. A
		// result of -1 means the equation is a constant.
		int numRoots = QuadCurve2D.solveQuadratic(coeffs);
		if (numRoots == -1)
			return new ArrayList<Point2D>();

		// keep the roots in [0, 1] whose curve point lies on the segment
		ArrayList<Point2D> intersects = new ArrayList<Point2D>(numRoots);

		for (int i = 0; i < numRoots; i++)
		{
			// coeffs now holds roots written by solveQuadratic.
			double t = coeffs[i];

			if (t >= 0 && t <= 1)
			{
				Point2D intersect = new Point2D.Double((1 - t)*(1 - t)*pts[0] + 2*t*(1 - t)*pts[1] + t*t*pts[2], (1 - t)*(1 - t)*pts[3] + 2*t*(1 - t)*pts[4] + t*t*pts[5]);
				
				if (isOnLine(intersect, line))
					intersects.add(intersect);
			}
		}

		return intersects;
	}
	
	private static boolean isOnLine(Point2D pt, Line2D line)
	{
		// The tolerance matches the nearlyEqual epsilon, so roots that are slightly off because of
		// rounding still count as hits.
		return line.ptSegDist(pt) <= 0.0001;
	}
	
	
	/**
	 * Determine the points of intersection between a single line and the given general path (usually a polygon or similar).
	 * 
	 * @param selectionLine line to check for intersections
	 * @param curvePath path to intersect with the line
	 * @return list of intersection points between line and general path.
	 */
	public static ArrayList<Point2D> intersectPath (Line2D selectionLine, GeneralPath curvePath)
	{
		// Collects points from every segment in path order. A point shared by two adjacent
		// segments can appear twice.
		ArrayList<Point2D> intersections = new ArrayList<Point2D>();
		
		// A null transform iterates the path in its own coordinates, with curves left unflattened.
		PathIterator pi = curvePath.getPathIterator(null);

		double[] coords = new double[6];
		Point2D startPt = new Point2D.Double();
		Point2D tempPt = new Point2D.Double();
		// Reused for every line segment. Only the first numIntersects entries are valid after each
		// call.
		Point2D.Double[] points = new Point2D.Double[2];
		
		while (!pi.isDone())
		{
			// determine next points to find intersections with
			switch (pi.currentSegment(coords))
			{
				// SEG_CLOSE carries no coordinates; the closing edge runs from the current point
				// back to the last MOVETO point.
				case PathIterator.SEG_CLOSE:
				{
					// closing segment back to the subpath start
					int numIntersects = intersectLines(
							new Line2D.Double(tempPt.getX(), tempPt.getY(), startPt.getX(), startPt.getY()), selectionLine, points);
					if (numIntersects != 0)
						intersections.add(points[0]);
					if (numIntersects == 2)
						intersections.add(points[1]);
					break;
				}
	
				case PathIterator.SEG_CUBICTO:
				{
					intersections.addAll(intersectCubic(
							new CubicCurve2D.Double(tempPt.getX(), tempPt.getY(),
								coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]), selectionLine));
					// The segment's end becomes the start point of the next segment.
					tempPt.setLocation(coords[4], coords[5]);
					break;
				}
	
				case PathIterator.SEG_QUADTO:
				{
					intersections.addAll(intersectQuad(
							new QuadCurve2D.Double(tempPt.getX(), tempPt.getY(), coords[0], coords[1], coords[2], coords[3]), selectionLine));
					tempPt.setLocation(coords[2], coords[3]);
					break;
				}
	
				case PathIterator.SEG_LINETO:
				{
					int numIntersects = intersectLines(
							new Line2D.Double(tempPt.getX(), tempPt.getY(), coords[0], coords[1]), selectionLine, points);
					if (numIntersects != 0)
						intersections.add(points[0]);
					if (numIntersects == 2)
						intersections.add(points[1]);
					tempPt.setLocation(coords[0], coords[1]);
					break;
				}
	
				case PathIterator.SEG_MOVETO:
				{
					// startPt is remembered so that a later SEG_CLOSE can draw the closing edge.
					startPt.setLocation(coords[0], coords[1]);
					tempPt.setLocation(coords[0], coords[1]);
					break;
				}
				
				default:
				{
					// shouldn't happen
					throw new IllegalStateException();
				}
			}
			
			pi.next();
		}
		
		return intersections;
	}
	
	
	/**
	 * Determine the maximum squared distance from any point on the given path to the given point.
	 * 
	 * @param curve the curve path to compare
	 * @param testPt the point to compare
	 * @return the maximum squared distance from any point on the curve to the given point
	 */
	public static double maxSquaredDistance (GeneralPath curve, Point2D testPt)
	{
		// Starts at 0, so an empty path returns 0.
		double max = 0.0;
		double currentDist = 0.0;
		
		PathIterator pi = curve.getPathIterator(null);

		double[] coords = new double[6];
		double lastX = 0;
		double lastY = 0;

		double x = testPt.getX();
		double y = testPt.getY();
		
		while (!pi.isDone())
		{
			// squared distance for the current segment
			switch (pi.currentSegment(coords))
			{
				case PathIterator.SEG_MOVETO:
				{
					lastX = coords[0];
					lastY = coords[1];
					// For lines the distance to a segment is greatest at one of its ends, so
					// checking each vertex covers every straight segment.
					currentDist = (x - lastX) * (x - lastX) + (y - lastY) * (y - lastY);
					break;
				}
				case PathIterator.SEG_LINETO:
				{
					lastX = coords[0];
					lastY = coords[1];
					currentDist = (x - lastX) * (x - lastX) + (y - lastY) * (y - lastY);				
					break;
				}
				case PathIterator.SEG_QUADTO:
				{
					// Curves can bulge away from their endpoints, so they are sampled instead.
					currentDist = maxQuadDistanceSquared(lastX, lastY, coords[0], coords[1], coords[2], coords[3], x, y);
					lastX = coords[2];
					lastY = coords[3];
					break;
				}
				case PathIterator.SEG_CUBICTO:
				{
					currentDist = maxCubicDistanceSquared(lastX, lastY,
							coords[0], coords[1], coords[2], coords[3], coords[4], coords[5], x, y);
					lastX = coords[4];
					lastY = coords[5];
					break;
				}
				// The closing edge ends at the subpath start, which was already measured at its
				// MOVETO. currentDist keeps the previous value, which is already counted in max.
				case PathIterator.SEG_CLOSE:
				{
					break;
				}
				default:
				{
					throw new IllegalStateException();
				}
			}
			
			// determine max
			if (currentDist > max)
				max = currentDist;
			pi.next();
		}
		
		return max;
	}	
	
	private static double maxCubicDistanceSquared(double px1, double py1,
			double cx1, double cy1, double cx2, double cy2, double px2, double py2,
			double pointX, double pointY)
	{
		// The result is approximate: a peak between samples can be underestimated.
		final double RESOLUTION = 1e-3; // sampling step along t
		
		double max = 0.0;
		double x, y;
		
		// sample the curve and keep the largest distance
		for (double t = 0; t <= 1.0; t += RESOLUTION)
		{
			x = (1-t)*(1-t)*(1-t)*px1 + 3*(1-t)*(1-t)*t*cx1 + 3*(1-t)*t*t*cx2 + t*t*t*px2;
			y = (1-t)*(1-t)*(1-t)*py1 + 3*(1-t)*(1-t)*t*cy1 + 3*(1-t)*t*t*cy2 + t*t*t*py2;
			double dist = ((pointX-x)*(pointX-x) + (pointY-y)*(pointY-y));
			if (dist > max)
				max = dist;
		}
		
		return max;
	}
	
	private static double maxQuadDistanceSquared(double px1, double py1,
		double cx1, double cy1, double px2, double py2, double pointX, double pointY)
	{
		final double RESOLUTION = 1e-3; // sampling step along t
		
		double max = 0.0;
		double x, y;
		
		// sample the curve and keep the largest distance
		for (double t = 0; t <= 1; t += RESOLUTION)
		{
			x = (1-t)*(1-t)*px1 + 2*t*(1-t)*cx1 + t*t*px2;
			y = (1-t)*(1-t)*py1 + 2*t*(1-t)*cy1 + t*t*py2;
			double dist = ((pointX-x)*(pointX-x) + (pointY-y)*(pointY-y));
			if (dist > max)
				max = dist;
		}
		
		return max;
	}
	
	/**
	 * Determine whether the point location is on the boundary of the general path. That is, a tiny square around it
	 * intersects the path but is not contained in it.
	 * @param boundaryPath the general path to get the boundary
	 * @param x point x
	 * @param y point y
	 * @return whether the point is on a boundary of the general path (intersects but not contained).
	 */
	public static boolean isOnBoundary(GeneralPath boundaryPath, double x, double y)
	{
		double epsilon = 1e-4;
		// A 2e-4 square centred on the point. If it is partly inside and partly outside, the path
		// boundary passes through it.
		Rectangle2D.Double rect = new Rectangle2D.Double(x - epsilon, y - epsilon, epsilon*2, epsilon*2);
		return boundaryPath.intersects(rect) && !boundaryPath.contains(rect);
	}
	
	
	/** Find the segment between consecutive path points that is nearest to the given point. */
	public static Line2D.Double nearestSegment(GeneralPath path, Point2D point)
	{
		// Walks the path's points in order, forming segments between consecutive ones.
		PathPointIterator ppi = new PathPointIterator(path);
		Point2D.Double p1 = null;
		Point2D.Double p2 = null;
		Line2D.Double minSegment = null;
		
		if (ppi.hasNext())
			p1 = ppi.next();
		if (ppi.hasNext())
			p2 = ppi.next();

		// The first segment is built from the first two points and seeds the minimum distance.
		Line2D.Double segment = new Line2D.Double(p1, p2);
		double minDist = segment.ptSegDist(point);

		while (ppi.hasNext())
		{
			Point2D.Double ptSwap = p2;
			p2 = ppi.next();

			// Repeated points would form a zero-length segment, so they are skipped.
			if (ptSwap.equals(p2))
				continue;
			
			Line2D.Double nextSegment = new Line2D.Double(ptSwap, p2);
			double dist = nextSegment.ptSegDist(point);

			if (minSegment == null)
				minSegment = nextSegment;

			if (minDist == dist)
			{
				// equal distance: keep the current nearest segment
				minSegment = nextSegment;
			}
			
			else if (minDist > dist)
			{
				minSegment = segment;
				segment = nextSegment;
				minDist = dist;
			}
		}

		return segment;
	}
}
