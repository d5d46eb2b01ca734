package com.zaldavan.style;

import imaging.CurveMath2;
import imaging.CurveSegment;
import imaging.Drawable;
import imaging.Leg;
import imaging.Path;
import imaging.PathStartOp;
import imaging.PointList;
import imaging.ValueList;

/**
 * Holds per-outline state while LayoutVisitor builds an offset copy of a path: the output path,
 * the current figure, the last emitted piece and the bounds/columns used to join curved tiles to
 * their neighbours.
 */
class LayoutState
{
    private Path layout;
    private PathStartOp line;
    private ValueList bounds;
    private ValueList storedBounds;
    private CurveSegment[] columns;
    private CurveSegment[] rightColumns;
    private Leg firstPiece;
    private Drawable anchor;
    private Object marker;
    private FloatPoint context;
    private static Object sentinel = new Object();
    private boolean dirty;
    private boolean changed;
    private boolean fixed;
    private boolean marked;
    private int depth;
    private boolean needsBreak;

    LayoutState(Path path, FloatPoint context)
    {
        this.context = context;
        // The output path owns its own pen clone, so widening it and clearing its compound array
        // leaves the source pen untouched.
        layout = new Path();
        //make sure pen width always > 0
        getLayout().setPen(path.getPen().copy());
        getLayout().getPen().setCompoundArray(LayoutVisitor.EMPTY_FLOATS);
        // Width is the context X, clamped to at least 1. With X = 0.4 the pen is 1 wide.
        getLayout().getPen().setWidth(getContext().getX() > 1 ? getContext().getX() : 1);
        // Dash lengths are relative to pen width, so a changed width would stretch the dashes
        // unless the pattern is rescaled.
        if (getLayout().getPen().getDashStyle() != 0)
        {
            getLayout().getPen().setDashPattern(scaleDashes(path.getPen().getDashPattern(), 
                path.getPen().getWidth(), getLayout().getPen().getWidth()));
        }
    }

    /**
     * Starts a new output figure for a source figure and clears every per-figure link, so joins
     * never reach back into the previous figure.
     */
    void applyLine(PathStartOp line)
    {
        this.line = new PathStartOp();
        getLine().setClosed(line.isClosed());
        setMarked(line.isClosed());
        getLayout().add((Drawable)getLine());
        anchor = null;
        marker = null;
        firstPiece = null;
        dirty = false;
        setDepth(0);
        // Orientation is taken from the source figure's points. When clockwise, isAscending flips
        // every direction so offsets land on the same side for both windings.
        needsBreak = CurveMath2.isClockwise(buildPoints(line));
    }

    /**
     * Copies the bounds into the columns in order. Columns beyond the data collapse to the last
     * end point seen (0 if data is empty), giving zero-length segments.
     */
    void applyBounds(ValueList data)
    {
        long endpoint = 0;
        for (int i = 0; i < columns.length; i++)
        {
            if (data.size() > i)
            {
                columns[i].setFrom(data, i);
                endpoint = data.getEnd(i);
            }
            else
            {
                columns[i].setPoints(endpoint, endpoint, endpoint);
            }
        }
        // Bounds are kept for the closing join only at the second piece of a figure that did not
        // begin with a leg.
        if (getDepth() == 2 && !this.isFixed())
        {
            storedBounds = data;
        }
    }

    /**
     * Same as applyBounds but fills the right columns back to front: data index 0 lands in the
     * last column.
     */
    void applyRightBounds(ValueList data)
    {
        long endpoint = 0;
        for (int i = 0; i < rightColumns.length; i++)
        {
            if (data.size() > i)
            {
                rightColumns[rightColumns.length - 1 - i].setFrom(data, i);
                endpoint = data.getEnd(i);
            }
            else
            {
                rightColumns[rightColumns.length - 1 - i].setPoints(endpoint, endpoint, endpoint);
            }
        }
    }

    /**
     * Records a leg as the latest piece. The first piece of a figure also becomes firstPiece and
     * marks the figure as leg-started (fixed), which the closing join depends on.
     */
    void setPieces(Leg previous, Leg limit)
    {
        anchor = limit;
        marker = previous;
        changed = true;
        if (!dirty)
        {
            dirty = true;
            firstPiece = previous;
            fixed = true;
        }
    }

    /**
     * Records the tiles of a curve. reset() runs first so the marker is non-null but not a Leg or
     * segment. The first piece of a figure also seeds storedBounds and rightColumns for the
     * closing join.
     */
    void setLayoutTiles(ValueList derivedBounds, CurveSegment[] columns, CurveSegment anchor)
    {
        reset();
        bounds = derivedBounds;
        this.columns = columns;
        if (!dirty)
        {
            dirty = true;
            fixed = false;
            //the first piece also initializes the stored bounds and right columns
            storedBounds = derivedBounds;
            rightColumns = columns;
        }
        this.anchor = anchor;
        changed = false;
    }
    
    /**
     * Flattens a figure into points for the orientation test. As a side effect it links
     * neighbouring pieces, adding points to legs or inserting bridging legs into the figure.
     */
    private static PointList buildPoints(PathStartOp source)
    {
        PointList result = new PointList();
        boolean isLegPreceding = false;
        Drawable previous = null;
        Drawable current = null;
        for (int i = 0; i < source.size(); i++)
        {
            current = source.get(i);
            if (current instanceof Leg)
            {
                addLeg((Leg)current, source, i, result, previous, isLegPreceding);
                isLegPreceding = true;
            }
            else if (current instanceof CurveSegment)
            {
                boolean skipNext = addSegment((CurveSegment)current, source, i, 
                    result, previous, isLegPreceding);
                //a leg was inserted before this segment, which moved it one position forward
                if (skipNext)
                {
                    i++;
                }
                isLegPreceding = false;
            }
            previous = current;
        }
        return result;
    }

    private static boolean addSegment(CurveSegment source, PathStartOp line, 
    	int index, PointList list, Drawable previous, boolean isLegPreceding)
    {
        boolean skipNext = false;
        list.add(source.getStartPoint());
        list.add(source.getEndPoint());
        if (previous != null)
        {
            if (joinPieces(source, previous, false, isLegPreceding, line, index))
            {
                skipNext = true;
            }                    
        }
        else
        {
            // For the first piece of a closed figure with more than one piece, the last piece
            // serves as its predecessor, which wraps the join around.
            if (line.size() != 1 && line.isClosed())
            {
                if (joinPieces(source, line.get(line.size() - 1), false, 
                    line.get(line.size() - 1) instanceof Leg, line, index))
                {
                    skipNext = true;
                }
            }
        }
        return skipNext;
    }

    private static void addLeg(Leg source, PathStartOp line, int index, PointList list,
        Drawable previous, boolean isLegPreceding)
    {
        list.addAll(source.getPoints());
        if (previous != null)
        {
            joinPieces(source, previous, true, isLegPreceding, line, index);
        }
        else
        {
            if (line.size() != 1 && line.isClosed())
            {
                joinPieces(source, line.get(line.size() - 1), true, 
                    line.get(line.size() - 1) instanceof Leg, line, index);
            }
        }
    }

    /**
     * Legs never change the figure's piece count, so only segment joins can report an insertion.
     */
    private static boolean joinPieces(Drawable legOrSegment, Drawable previous, boolean convertToSegment,
                                    boolean isLegPreceding, PathStartOp line, int index)
    {
        if (convertToSegment)
        {
            joinLeg(legOrSegment, previous, isLegPreceding);
            return false;
        }
        else
        {
            return joinSegment(legOrSegment, previous, isLegPreceding, line, index);
        }
    }

    private static boolean joinSegment(Drawable source, Drawable previous, boolean isLegPreceding,
        PathStartOp line, int index)
    {
        CurveSegment current = (CurveSegment)source;
        if (isLegPreceding)
        {
            appendPoint(previous, current.getStartPoint());
        }
        else
        {
            CurveSegment previousSegment = (CurveSegment)previous;
            if (!CurveMath2.isWithin(previousSegment.getEndPoint(), current.getStartPoint(), 0.1f))
            {
                // A gap over 0.1 between two segments is bridged with a straight leg inserted at
                // the segment's index.
                line.insert(index, new Leg(new long[]{previousSegment.getEndPoint(), 
                    current.getStartPoint()}, false));
                //the inserted leg moves the current segment one position forward
                return true;
            }
        }
        return false;
    }

    private static void appendPoint(Drawable previous, long point)
    {
        Leg previousLeg = (Leg)previous;
        //skip appending if point nearly coincides with the last one
        if (!CurveMath2.isWithin(previousLeg.getPoints().get(previousLeg.getPoints().size() - 1),
            point, 0.1f))
        {
            previousLeg.getPoints().add(point);
        }
    }

    private static void joinLeg(Drawable source, Drawable previous, boolean isLegPreceding)
    {
        Leg current = (Leg)source;
        if (isLegPreceding)
        {
            appendPoint(previous, current.getPoints().get(0));
        }
        else
        {
            CurveSegment previousSegment = (CurveSegment)previous;
            if (!CurveMath2.isWithin(previousSegment.getEndPoint(), 
                current.getPoints().get(0), 0.1f))
            {
                // A gap over 0.1 is closed by prepending the segment's end point to the leg.
                current.getPoints().insert(0, previousSegment.getEndPoint());
            }
        }
    }

    private static float[] scaleDashes(float[] dashPattern, float width, float currentWidth)
    {
        float[] result = new float[dashPattern.length];
        for (int i = 0; i < dashPattern.length; i++)
        {
            // Rescales by the width ratio. Pattern {2,1} at width 3 drawn at width 1 becomes
            // {6,3}. A zero currentWidth is excluded because the constructor clamps the width to
            // at least 1.
            result[i] = dashPattern[i] * width / currentWidth;
        }
        return result;
    }

    /**
     * The sentinel marks the last piece as a curve: the marker is non-null so adjustments run, yet
     * it is neither a Leg nor a CurveSegment.
     */
    void reset()
    {
        marker = sentinel;
    }

    PathStartOp getLine()
    {
        return line;
    }

    FloatPoint getContext()
    {
        return context;
    }

    Path getLayout()
    {
        return layout;
    }


    Drawable getAnchor()
    {
        return anchor;
    }

    Object getMarker()
    {
        return marker;
    }

    /**
     * Reports the changed flag, not dirty: true only when the latest piece was a leg.
     */
    boolean isDirty()
    {
        return changed;
    }

    boolean isFixed()
    {
        return fixed;
    }

    Leg getFirstPiece()
    {
        return firstPiece;
    }

    ValueList getBounds()
    {
        return bounds;
    }

    ValueList getStoredBounds()
    {
        return storedBounds;
    }

    boolean isMarked()
    {
        return marked;
    }

    void setMarked(boolean value)
    {
        marked = value;
    }

    boolean isNeedsBreak()
    {
        return needsBreak;
    }

    int getDepth()
    {
        return depth;
    }

    void setDepth(int value)
    {
        depth = value;
    }
}
