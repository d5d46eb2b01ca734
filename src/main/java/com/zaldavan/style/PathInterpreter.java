/*
 * Turns path commands, one at a time, into outline pieces on the shared ShapeState: line legs,
 * cubic curve segments and arc segments, all moved to device space by the state's geometry.
 * process reads coordinates from the state's coordinate array starting at i[0] and moves i[0] past
 * what it used, so the caller passes one cursor array through the commands in order. The stamp
 * (last point), the updated flag and the current paint carry over between commands. Line commands
 * continue the current leg, while the curve command and several arc commands clear the paint so
 * that the next line starts a new leg.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.CurveSegment;
import imaging.CurveSegment2;
import imaging.Drawable;
import imaging.Drawable3;
import imaging.FloatPairBits;
import imaging.Leg;
import imaging.MathUtil;
import imaging.PackedPointF;
import imaging.Pen;
import imaging.QuadTable;

class PathInterpreter
{
	/**
	 * Holds the coordinates, stamp, updated flag, paint, outline and fill attributes that every
	 * command reads or changes.
	 */
	private ShapeState context;	// for current path properties
	
	PathInterpreter(ShapeState value) 
	{
		context = value;
	}

	/**
	 * i is a one-element cursor into context.getCoords(); each case moves it forward by the number
	 * of coordinates it uses.
	 */
	void process(PathCommand sp, int[] i) throws java.lang.Exception 
	{
		switch (sp.getPathType())
		{
			// These types draw nothing and use no coordinates.
			case -1:
			case 160:
			case 172:
			case 173:
			case 174:
			case 175:
			case 176:
			case 177:
			case 178:
			case 179:
			case 180:
				break;
			// Not drawn, but their points (a quadratic Bezier's, the line colour's) are stepped over.
			case 169:
			case 182:
				i[0] += sp.getCount();
				break;
			// One coordinate per point, continuing the current leg or starting a new one.
			case 0: 
				i[0] = addLineSegments(sp, i[0]);
				break;
			// Three coordinates per cubic curve, starting at the stamp; isRelative is false, so
			// the points are absolute.
			case 1: 
				i[0] = addRectangles(sp, i[0], false);
				break;
			// Moves the stamp to the next coordinate without drawing and marks it updated, so the
			// next new leg or first arc can start from it.
			case 2: 
				context.resetCache();
				context.setStamp(context.getCoords()[i[0]]);
				context.setUpdated(true);
				i[0]++;
				break;
			// Marks the whole outline closed and uses no coordinates.
			case 3: 
				closePath();
				break;
			case 4: 
				context.reset();
				break;
			// 161, 163 and 165 clear the paint and pass the updated flag, so the first arc may be
			// joined from the stamp; 162, 164 and 166 reset the cache and pass false, so no
			// joining leg is added.
			case 161: 
				context.setPaint((Drawable)null);
				i[0] = addArcs(sp, i[0], context.isUpdated());
				break;
			case 162: 
				context.resetCache();
				i[0] = addArcs(sp, i[0], false);
				break;
			case 163: 
				context.setPaint((Drawable)null);
				i[0] = addEllipticArcs(sp, i[0], false, context.isUpdated());
				break;
			case 164: 
				context.resetCache();
				i[0] = addEllipticArcs(sp, i[0], false, false);
				break;
			// 165 and 166 read the same four-coordinate arcs as 163 and 164, but with clockwise
			// set.
			case 165: 
				context.setPaint((Drawable)null);
				i[0] = addEllipticArcs(sp, i[0], true, context.isUpdated());
				break;
			case 166: 
				context.resetCache();
				i[0] = addEllipticArcs(sp, i[0], true, false);
				break;
			// 167 starts clockwise and 168 counter-clockwise, and the direction then alternates
			// with each coordinate.
			case 167: 
				context.setPaint((Drawable)null);
				i[0] = addSweeps(sp, i[0], true);
				break;
			case 168: 
				context.setPaint((Drawable)null);
				i[0] = addSweeps(sp, i[0], false);
				break;
			// 170 and 171 clear the brush and the pen of the fill attributes without touching the
			// cursor.
			case 170:
				context.getFillAttrs().setBrush((Drawable3)null);
				break;
			case 171:
				context.getFillAttrs().setPen((Pen)null);
				break;
			// Skips one coordinate, then takes the fill from the state's fill path.
			case 181: 
				i[0]++;
				context.getFillAttrs().setFill(context.getFillPath());
				break;
			// Any other type is rejected.
			default:
				throw new IllegalArgumentException("Parameter name: pathInfo");
		}
	}

	//------------------------------------------------------------------------------------------------------------------------------
	// Appends the points to the current leg. If the current paint is not a leg, a new leg is started,
	// which gets the current stamp as its first point when the stamp was updated.
	// Each coordinate read becomes the new stamp.
	//------------------------------------------------------------------------------------------------------------------------------
	private int addLineSegments(PathCommand sp, int i) throws java.lang.Exception 
	{
		Leg outline = Cast.cast(context.getPaint(), Leg.class);
		
		if (outline == null)	// no leg to continue
		{
			outline = new Leg();
			// The new leg goes into the outline and becomes the paint, so later line commands
			// append to it until something clears the paint.
			context.getOutline().add(outline);
			context.setPaint(outline);
			
			if (context.isUpdated()) // if stamp coord has been changed since last line outputted
				outline.getPoints().add(toDevice(context.getStamp()));
		}
		
		// Worked: with an updated stamp at (0,0) and coordinates (10,0) and (10,10), a new leg
		// holds those three points in device space and the stamp ends at (10,10).
		for (int j = 0; j < sp.getCount(); j++)
		{
			context.setStamp(context.getCoords()[i]);
			outline.getPoints().add(toDevice(context.getStamp()));
			i++;
		}

		return i;
	}

	/**
	 * Each step reads two control points and an end point, builds a cubic from the current stamp,
	 * and makes the end point the stamp for the next curve.
	 */
	private int addRectangles(PathCommand sp, int i, boolean isRelative) throws java.lang.Exception 
	{
		for (int j = 0; j < sp.getCount(); j++)
		{
			long startStamp = context.getStamp();
			int n = i++;
			long b = context.getCoords()[n];
			n = i++;
			long c = context.getCoords()[n];
			n = i++;
			long d = context.getCoords()[n];
			
			// Relative points are offsets from the stamp at the start of this curve, e.g. stamp
			// (5,5) and b (1,2) give (6,7).
			if (isRelative)
			{
				b = addPoints(b, startStamp);
				c = addPoints(c, startStamp);
				d = addPoints(d, startStamp);
			}
			
			context.setStamp(d);
			CurveSegment curve = new CurveSegment(toDevice(startStamp), toDevice(b), toDevice(c), toDevice(d));
			context.getOutline().add(curve);
		}
		
		// Clearing the paint makes the next line command start a fresh leg after these curves.
		context.setPaint((Drawable)null);
		return i;
	}

	//------------------------------------------------------------------------------------------------------------------------------
	//  Reads four coordinates per elliptic arc. If updated is set, the first arc may get a leg
	//  from the current stamp to its start point. Then the segments of each arc are added.
	//------------------------------------------------------------------------------------------------------------------------------
	private int addEllipticArcs(PathCommand sp, int i, boolean clockwise, boolean updated) throws java.lang.Exception 
	{
		// The count is in coordinates, four per arc; e.g. a count of 9 gives two arcs and reads
		// eight coordinates.
		int arcCount = sp.getCount() / 4;
		
		for (int j = 0; j < arcCount; j++)
		{
			// readEllipticArc moves the cursor inside the one-element array, and the new position
			// is copied back into i.
			int[] j2 = { i };
			QuadTable table = readEllipticArc(j2, clockwise);
			i = j2[0];

			// Only the first arc can get a joining leg; clearing updated stops the later ones.
			if (updated)
			{
				addStartPoint(table);
				updated = false;
			}
			addArcSegments(table);
		}
		
		// After the arcs, the stamp no longer counts as freshly moved.
		context.setUpdated(false);
		return i;
	}

	private QuadTable readEllipticArc(int[] cp, boolean clockwise) 
	{
		// Order is two bounding-box corners, then the start point, then the end point.
		long first = context.getCoords()[cp[0]++];
		long second = context.getCoords()[cp[0]++];
		long startCoord = context.getCoords()[cp[0]++];
		long endCoord = context.getCoords()[cp[0]++];
		
		//------------------------------------------------------------------------------------
		//   Determine the bounding box of the ellipse.
		//------------------------------------------------------------------------------------
		float x1 = PackedPointF.getX(first);
		float y1 = PackedPointF.getY(first);
		float x2 = PackedPointF.getX(second);
		float y2 = PackedPointF.getY(second);
		
		// Swap x1 x2 positions if backwards
		if (PackedPointF.getX(first) > PackedPointF.getX(second))
		{
			x1 = PackedPointF.getX(second);
			x2 = PackedPointF.getX(first);
		}
		// Swap y1 y2 positions if backwards
		if (PackedPointF.getY(first) > PackedPointF.getY(second))
		{
			y1 = PackedPointF.getY(second);
			y2 = PackedPointF.getY(first);
		}
		
		// cx and cy are half the box size, so for corners (0,0) and (10,4) the center is (5,2).
		float cx = (x2 - x1) * 0.5F;
		float cy = (y2 - y1) * 0.5F;

		// Center of the bounding box
		float centerX = x1 + cx;
		float centerY = y1 + cy;
		
		// The start and end points are moved relative to the center before their angles are taken.
		long newStart = PackedPointF.pack(PackedPointF.getX(startCoord) - centerX, PackedPointF.getY(startCoord) - centerY);
		long newEnd = PackedPointF.pack(PackedPointF.getX(endCoord) - centerX, PackedPointF.getY(endCoord) - centerY);
		
		//-----------------------------------------------------------------------------------------------------------
		// Start and end angles in degrees, relative to the center
		//-----------------------------------------------------------------------------------------------------------
		
		double angleS = MathUtil.toDegrees(Math.acos((double)PackedPointF.getX(newStart) / Math.sqrt((double)PackedPointF.getX(newStart) * PackedPointF.getX(newStart) + (double)PackedPointF.getY(newStart) * PackedPointF.getY(newStart))));
		// acos gives 0 to 180 degrees, and a negative y maps the angle to 360 minus that, e.g.
		// relative point (0,-3) gives 270.
		if (PackedPointF.getY(newStart) < 0)
			angleS = 360.0 - angleS;

		double angleE = MathUtil.toDegrees(Math.acos((double)PackedPointF.getX(newEnd) / Math.sqrt((double)PackedPointF.getX(newEnd) * PackedPointF.getX(newEnd) + (double)PackedPointF.getY(newEnd) * PackedPointF.getY(newEnd))));
		if (PackedPointF.getY(newEnd) < 0) 
			angleE = 360.0 - angleE;
		
		double arcAngle = angleS;
		double sweepAngle;

		// Clockwise sweeps are positive and the others negative; e.g. start 350 and end 10 give
		// +20 clockwise and -340 otherwise.
		if (clockwise)
		{
			if (angleE > angleS)
				sweepAngle = angleE - angleS;
			else
				sweepAngle = 360.0 - angleS + angleE;
		}
		else if (angleE > angleS)
			sweepAngle = angleE - 360.0 - angleS;
		else
			sweepAngle = angleE - angleS;
		
		CurveSegment2 arc = new CurveSegment2();
		arc.setStartAngle(arcAngle);
		arc.setSweepAngle(sweepAngle);
		// The arc is described by the box's top-left corner and its full width and height.
		arc.setSize(FloatPairBits.packFloats(x2 - x1, y2 - y1));
		arc.setLocation(PackedPointF.pack(x1, y1));
		
		// transformArc moves every point of the arc into device space.
		return transformArc(arc);
	}

	//------------------------------------------------------------------------------------------------------------------------------
	// Each arc is read as three coordinates: a center, the x/y radius and the packed start and sweep angles.
	//------------------------------------------------------------------------------------------------------------------------------
	private int addArcs(PathCommand sp, int i, boolean isFirst) throws java.lang.Exception 
	{
		// Three coordinates per arc; e.g. a count of 7 gives two arcs, and the seventh coordinate
		// is not read.
		int arcCount = sp.getCount() / 3;
		
		for (int j = 0; j < arcCount; j++)
		{
			int[] j2 = { i };
			QuadTable table = readArc(j2);
			i = j2[0];

			// Only the first arc may get a joining leg from the stamp.
			if (isFirst)
			{
				addStartPoint(table);
				isFirst = false;
			}
			addArcSegments(table);
		}
		
		context.setUpdated(false);
		return i;
	}

	//------------------------------------------------------------------------------------------------------------------------------
	// The angles are stored as 16.16 fixed point values.
	//------------------------------------------------------------------------------------------------------------------------------
	private QuadTable readArc(int[] cp) 
	{
		long center = context.getCoords()[cp[0]];
		cp[0]++;

		long xyRadius = context.getCoords()[cp[0]];
		cp[0]++;

		long angles = context.getCoords()[cp[0]];
		cp[0]++;

		CurveSegment2 arc = new CurveSegment2();
		// The start is 360 minus the stored angle, and the sweep is negated; e.g. a stored start
		// of 90*65536 gives 270 degrees, and a stored sweep of 45*65536 gives -45.
		float arcAngle = 360.0F - PackedPointF.getX(angles) / 65536.0F;
		arc.setStartAngle(arcAngle);
		arc.setSweepAngle(-PackedPointF.getY(angles) / 65536.0F);
		// The size is twice the radii and the location is the center minus the radii; e.g. center
		// (10,10) and radii (4,2) give a box at (6,8) that is 8 by 4.
		arc.setSize(FloatPairBits.packFloats(PackedPointF.getX(xyRadius) * 2.0F, PackedPointF.getY(xyRadius) * 2.0F));
		arc.setLocation(PackedPointF.pack(PackedPointF.getX(center) - PackedPointF.getX(xyRadius), PackedPointF.getY(center) - PackedPointF.getY(xyRadius)));
		
		return transformArc(arc);
	}

	//------------------------------------------------------------------------------------------------------------------------------
	// Each coordinate ends a quarter-ellipse arc starting at the current stamp.
	// The direction alternates with every arc.
	//------------------------------------------------------------------------------------------------------------------------------
	private int addSweeps(PathCommand sp, int i, boolean clockwise) throws java.lang.Exception 
	{
		// Each coordinate gives one arc, and readSweep moves the stamp to each end point so the
		// next arc starts there.
		for (int j = 0; j < sp.getCount(); j++)
		{
			int[] j2 = { i };
			QuadTable table = readSweep(j2, clockwise);
			addArcSegments(table);
			i = j2[0];
			clockwise = !clockwise;
		}
		
		context.setUpdated(false);
		return i;
	}
	
	private QuadTable readSweep(int[] cp, boolean clockwise) 
	{
		long startCoord = context.getStamp();
		long endCoord = context.getCoords()[cp[0]];
		context.setStamp(endCoord);
		cp[0]++;

		// Worked, clockwise from (0,0) to (4,2): x0 is 4 and y0 is 2, so the box corner is (-4,0)
		// and the size is 8 by 4.
		float x0 = Math.abs(PackedPointF.getX(endCoord) - PackedPointF.getX(startCoord));
		float y0 = Math.abs(PackedPointF.getY(endCoord) - PackedPointF.getY(startCoord));
		long center;

		if (clockwise)
			center = PackedPointF.pack(PackedPointF.getX(startCoord) - x0, PackedPointF.getY(endCoord) - y0);
		else
			center = PackedPointF.pack(PackedPointF.getX(endCoord) - x0, PackedPointF.getY(startCoord) - y0);
		
		long radii = FloatPairBits.packFloats(x0 * 2.0F, y0 * 2.0F);
		float arcStart;
		float arcAngle;

		//------------------------------------------------------------------------------------------------
		// Pick the arc by the quadrant the end point lies in, seen from the start point.
		//------------------------------------------------------------------------------------------------
		if (PackedPointF.getX(startCoord) < PackedPointF.getX(endCoord) && PackedPointF.getY(startCoord) < PackedPointF.getY(endCoord))
		{
			// End point has the larger x and the larger y: clockwise runs from 270 through +90,
			// counter-clockwise from 180 through -90.
			if (clockwise)
			{
				arcStart = 270f;
				arcAngle = 90f;
			}
			else
			{
				arcStart = 180f;
				arcAngle = -90f;
			}
		}
		else if (PackedPointF.getX(startCoord) < PackedPointF.getX(endCoord) && PackedPointF.getY(startCoord) > PackedPointF.getY(endCoord))
		{
			if (clockwise)
			{
				arcStart = 90f;
				arcAngle = -90f;
			}
			else
			{
				arcStart = 180f;
				arcAngle = 90f;
			}
		}
		else if (PackedPointF.getX(startCoord) > PackedPointF.getX(endCoord) && PackedPointF.getY(startCoord) > PackedPointF.getY(endCoord))
		{
			if (clockwise)
			{
				arcStart = 90f;
				arcAngle = 90f;
			}
			else
			{
				arcStart = 0f;
				arcAngle = -90f;
			}
		}
		else if (PackedPointF.getX(startCoord) > PackedPointF.getX(endCoord) && PackedPointF.getY(startCoord) < PackedPointF.getY(endCoord))
		{
			if (clockwise)
			{
				arcStart = 270f;
				arcAngle = -90f;
			}
			else
			{
				arcStart = 0f;
				arcAngle = 90f;
			}
		}
		else
		{
			// end point on the same horizontal or vertical line: a straight segment
			QuadTable linear = new QuadTable(1);
			// Both control points sit on the ends, so the cubic is a straight line; an end equal
			// to the start also lands here and gives a zero-length segment.
			linear.addValues(toDevice(startCoord), toDevice(startCoord), toDevice(endCoord), toDevice(endCoord));
			return linear;
		}
		
		CurveSegment2 arc = new CurveSegment2();
		arc.setLocation(center);
		arc.setSize(radii);
		arc.setStartAngle(arcStart);
		arc.setSweepAngle(arcAngle);
		
		return transformArc(arc);
	}

	/**
	 * A two-point leg from the stamp to the arc's first point is added only while the outline is
	 * still empty and those points differ.
	 */
	private void addStartPoint(QuadTable table) throws java.lang.Exception 
	{
		// for first arc of a figure
		if (context.getOutline().size() == 0)
		{
			long gs = table.getCol0(0);

			if (PackedPointF.getX(gs) != PackedPointF.getX(context.getStamp()) || PackedPointF.getY(gs) != PackedPointF.getY(context.getStamp()))
			{
				Leg leg = new Leg(); // then add leg to connect start to outline arc
				leg.getPoints().add(toDevice(context.getStamp()));
				leg.getPoints().add(gs);
				context.getOutline().add(leg);
			}
		}
	}

	/**
	 * Each row of the table becomes one CurveSegment, appended in row order.
	 */
	private void addArcSegments(QuadTable table) throws java.lang.Exception 
	{
		for (int i = 0; i < table.size(); i++)
		{
			CurveSegment curve = new CurveSegment(table, i);
			context.getOutline().add(curve);
		}
	}

	/**
	 * Adds x and y separately, e.g. (1,2) plus (5,5) gives (6,7).
	 */
	private static long addPoints(long a, long b) 
	{
		return PackedPointF.pack(PackedPointF.getX(a) + PackedPointF.getX(b), PackedPointF.getY(a) + PackedPointF.getY(b));
	}

	private void closePath() throws java.lang.Exception 
	{
		context.getOutline().setClosed(true);
	}

	/**
	 * Converts all four points of every row in place, so callers get device-space tables.
	 */
	private QuadTable transformArc(CurveSegment2 arc) 
	{
		QuadTable table = arc.toTable();
		for (int i = 0; i < table.size(); i++)
		{
			table.setCol0(i, toDevice(table.getCol0(i)));
			table.setCol1(i, toDevice(table.getCol1(i)));
			table.setCol2(i, toDevice(table.getCol2(i)));
			table.setCol3(i, toDevice(table.getCol3(i)));
		}
		
		return table;
	}

	/**
	 * Every point stored in the outline passes through here, while the stamp itself stays in page
	 * coordinates.
	 */
	private long toDevice(long pagePoint) 
	{
		return context.getGeometry().transformPoint(pagePoint, false);
	}
}
