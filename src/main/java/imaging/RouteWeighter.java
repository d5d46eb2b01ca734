/*
 * Pulls back the ends of a route's legs and curve segments by a distance set by line-end settings.
 * adjustRoute copies the route and walks the copy as a Visitor. Each PathStartOp gets a fresh
 * collector in enter, which must run before the legs and segments under it are visited. Each leg
 * or segment is shifted at its start, then at its end, and added to the collector. exit appends
 * the collector to the output path.
 */
package imaging;

public	class			RouteWeighter
	extends				Visitor
	{
	private Path 		path;
	private PathStartOp	collector;
	private	LineEnds	lineEnds;
	/**
	 * Indexed by the end's length level; 1.0 at level 1 leaves the base weight unscaled.
	 */
	private static	float[]		factors =		{.65f, 1.f, 1.68f};
	/**
	 * Indexed as [width slot][length level], so both values must be 0 to 2 for type 5 ends.
	 */
	private static	long[][]	pairCodes =
		{
		{
		FloatPairBits.packFloats(.7f,	.75f),
		FloatPairBits.packFloats(.7f,	1.1f),
		FloatPairBits.packFloats(.7f,	1.63f),
		},
		{
		FloatPairBits.packFloats(1, .67f),
		FloatPairBits.packFloats(.97f, 1),
		FloatPairBits.packFloats(1, 1.5f),
		},
		{
		FloatPairBits.packFloats(1.4f, .65f),
		FloatPairBits.packFloats(1.4f, .97f),
		FloatPairBits.packFloats(1.4f, 1.4f),
		}
		};
public				RouteWeighter()
	{
	}
public static Path	adjustRoute(
						Path		route,
						LineEnds	lineEnds)
	throws Exception
	{
	// With no line-end settings, the same route object is returned untouched.
	if	(lineEnds == null)
		return route;
	return
		new RouteWeighter().process(route, lineEnds);
	}
private Path		process(
						Path		route,
						LineEnds	lineEnds)
	throws Exception
	{
	this.lineEnds = 		lineEnds;
	Path				xRoute = 
						route.copy();
	// Output starts from copy(false); each visited PathStartOp group is appended to it in exit.
	this.path =			route.copy(false);
	xRoute.accept(this);
	return this.path;
	}
@Override
public void			enter(PathStartOp pathStart)
	throws Exception
	{
	this.collector =		new PathStartOp();
	super.enter(pathStart);
	}
@Override
public	void		exit(
						PathStartOp	pathStart)
	throws Exception
	{
	this.path.add((Drawable)this.collector);
	super.exit(pathStart);
	}
@Override
public	void		visit(Leg leg)
	{
	// A leg needs an end point and a neighbour to interpolate toward, so shorter legs are dropped
	// from the output.
	if	(leg.getPoints().size() < 2)
		return;
	Leg					shiftedLeg =
							shiftLeg(
								shiftLeg(leg, true),
								false);
	this.collector.add(shiftedLeg);
	}
@Override
public	void		visit(CurveSegment edge)
	{
	CurveSegment		shiftedEdge =
							shiftEdge(
								shiftEdge(edge, true),
								false);
	this.collector.add(shiftedEdge);
	}
/**
 * Types 1 and 2 scale the ratio by factors: ratio 2 at level 2 gives 1.5*2*1.68 = 5.04. Types 3, 4
 * and any other type give 0, so that end is not moved.
 */
private	float		computeWeight(
						boolean		start)
	{
	float				weight;
	int					bucket = getBucket(start);
	int					slot = getSlot(start);
	int					level = getLevel(start);
	switch(bucket)
		{
		case				1:
		case				2:
			{
			weight = 		1.5f * 
								this.lineEnds.getRatio() * factors[level];
			break;
			}
		case				3:
		case				4:
			{
			weight = 0;
			break;
			}
		case				5:
			{
			long			code = pairCodes[slot][level];
			float			base =
								this.lineEnds.getRatio() * 
								FloatPairBits.highFloat(code);
			// Width slot 0 at length level 2 uses 1.5 instead of 1.3.
			if	(level == 2 && slot == 0)
				weight = 1.5f * base;	
			else
				weight = 1.3f * base;
			break;
			}
		default:
			{
			weight = 0;
			break;
			}
		}
	return weight;
	}
private CurveSegment	shiftEdge(
						CurveSegment	edge,
						boolean		start)
	{
	float				weight =
							computeWeight(start);
	// A zero weight returns the edge unchanged.
	if	(weight <= 0)
		return
			edge;
	long				end = 0;
	long				next = 0;
	if	(start)
		{
		end = edge.getStartPoint();
		next = edge.getControl1();
		}
	else
		{
		end = edge.getEndPoint();
		next = edge.getControl2();
		}
	return
		moveEdgeEnd(weight, edge, end, next, start);
	}
private Leg				shiftLeg(
						Leg		leg,
						boolean		start)
	{
	float				weight =
							computeWeight(start);
	if	(weight <= 0)
		return
			leg;
	// A result of -1 leaves the leg unchanged.
	int					index =
							LineEndDecorator.findEndIndex(leg, start);
	if	(index ==  -1)
		return
			leg;
	long				end =
							leg.getPoints().get(index);
	long				next =
							leg.getPoints().get(
								index + (start ? + 1 : -1));
	// Points beyond the found end index are discarded. At the start, removing index points from
	// the front leaves the end point at position 0.
	if	(start)
		{
		for	(; index > 0; index--)
			leg.getPoints().removeAt(0);
		}
	else
		{
		for	(int i = 
				leg.getPoints().size() - 1;
			i > index;
			i--)
			leg.getPoints().removeAt(i);
		}
	return
		moveLegEnd(weight, leg, index, end, next, start);
	}
private Leg				moveLegEnd(
						float		distance,
						Leg			leg,
						int			index,
						long		end,
						long		next,
						boolean		positive)
	{
	// xEnd lies weight units from end toward next. The perpendicular through it splits the points
	// to drop from the points to keep.
	long				xEnd =
								interpolate(end, next, distance);
	Line				line =
								new Line(next, xEnd).
									perpendicularThrough(xEnd, false);
	boolean				above = line.isAbove(end);
	boolean				xAbove = line.isAbove(end);
	int					xIndex = index;
	// The stop at one point keeps the list from being emptied. At the start, removal shifts later
	// points down, so the index stays put; at the end it steps back.
	while(xAbove == above && leg.getPoints().size() != 1)
		{
		leg.getPoints().removeAt(xIndex);
		xIndex += positive ? 0 : -1;
		xAbove = line.isAbove(leg.getPoints().get(xIndex));
		}
	// The new end point goes back on the side it was removed from.
	if	(positive)
		leg.getPoints().insert(0, xEnd);
	else
		leg.getPoints().add(xEnd);
	return
		leg;
	}
private CurveSegment	moveEdgeEnd(
						float		distance,
						CurveSegment	edge,
						long		end,
						long		next,
						boolean		positive)
	{
	// Only the chosen endpoint moves; both control points keep their positions.
	edge.setStartPoint(positive ? interpolate(end, next, distance) : edge.getStartPoint());
	edge.setEndPoint(positive ? edge.getEndPoint() : interpolate(end, next, distance));
	return
		edge;
	}
private	int			getBucket(
						boolean	start)
	{
	return
		start ? this.lineEnds.getStart().getType() : this.lineEnds.getEnd().getType();
	}
private	int			getLevel(
						boolean	start)
	{
	return
		start ? this.lineEnds.getStart().getLength() : this.lineEnds.getEnd().getLength();
	}
private	int			getSlot(
						boolean	start)
	{
	return
		start ? this.lineEnds.getStart().getWidth() : this.lineEnds.getEnd().getWidth();
	}
/**
 * Moves distance units from start toward end. From (0,0) toward (3,4) with distance 2, the length
 * is 5 and the fraction is 0.4, giving (1.2,1.6). Coincident points return start.
 */
private static	long interpolate(
						long		start,
						long		end,
						float		distance)
	{
	double				dX =
							PackedPointF.getX(end) - PackedPointF.getX(start);
	double				dY =
							PackedPointF.getY(end) - PackedPointF.getY(start);
	double				fraction =
							Math.sqrt(
									square(dX) + square(dY));
	if	(fraction != 0)
		fraction = distance/fraction;
	else
		fraction = 0;
	return
		PackedPointF.pack(
			(float)(PackedPointF.getX(start) + dX * fraction),
			(float)(PackedPointF.getY(start) + dY * fraction));
	}
private	static	double square(
						double	a)
	{
	return a * a;
	}
	}
