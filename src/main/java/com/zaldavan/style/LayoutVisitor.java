/*
 * Builds stroke-offset copies of paths. addLayout splits a path whose pen has a valid compound
 * array into one path per band and adds other paths unchanged, while layoutWithScale makes a
 * single copy offset by a given height. Each copy comes from a fresh LayoutState and a walk over
 * the path: enter starts a subpath, visit offsets each leg or curve segment and joins it to the
 * previous piece through the state, and exit closes the loop between the last and first piece of a
 * closed subpath. Any exception during a walk yields an empty path.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.CurveMath2;
import imaging.CurveSegment;
import imaging.Leg;
import imaging.Line;
import imaging.ListUtils;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;
import imaging.Pen;
import imaging.ValueList;
import imaging.Visitor;

import java.util.ArrayList;
import java.util.Iterator;

class LayoutVisitor extends Visitor
{
    private LayoutState layoutState;
    /**
     * LayoutState puts this exact instance on every output pen, and buildLayout compares by
     * reference to pass such paths through.
     */
    static float[] EMPTY_FLOATS = new float[0];
    
    /**
     * Lays out with pen width 1 and scale as the offset height.
     */
    static Path layoutWithScale(Path source, float scale)
    {
        LayoutVisitor visitor = new LayoutVisitor();
        return visitor.layoutWithContext(source,
            new FloatPoint(1, scale));
    }

    static void addLayout(ArrayList list, Path source)
    {
        LayoutVisitor visitor = new LayoutVisitor();
        visitor.buildLayout(list, source);
    }

    private Path layoutWithContext(Path source, FloatPoint context)
    {
        // layoutState is replaced on each call, so buildLayout can reuse one visitor for several
        // bands in turn.
        try
        {
            layoutState = new LayoutState(source, context);
            source.accept(this);
            return layoutState.getLayout();
        }
        catch (Exception e)
        {
            return new Path();
        }
    }

    private void buildLayout(ArrayList list, Path path)
    {
        // Paths without a pen, with pen type 1, with no compound bands or only the band {0, 1},
        // with dash style 2 and end cap 2, or with an invalid compound array are added unchanged.
        if (path.getPen() == null || path.getPen().getPenType() == 1)
        {
            ListUtils.addAndGetIndex(list, path);
        }
        else
        {
            if (path.getPen().getCompoundArray() == null
                || path.getPen().getCompoundArray().length == 0
                || path.getPen().getCompoundArray() == LayoutVisitor.EMPTY_FLOATS    
                || path.getPen().getCompoundArray().length == 2
                    && path.getPen().getCompoundArray()[0] == 0
                    && path.getPen().getCompoundArray()[1] == 1)
            {
                ListUtils.addAndGetIndex(list, path);
            }
            else if (path.getPen().getDashStyle() == 2
                && path.getPen().getEndCap() == 2)
            {
                ListUtils.addAndGetIndex(list, path);
            }
            else
            {
                ArrayList offsets = new ArrayList();
                // A compound array with a single entry yields no offsets, so such a path adds
                // nothing to the list.
                if (!layoutSpaced(path.getPen(), offsets))
                {
                    ListUtils.addAndGetIndex(list, path);
                }
                else
                {
                    list.ensureCapacity(list.size() + offsets.size());
                    Iterator paths = offsets.iterator();
                    while (paths.hasNext())
                    {
                        // Each band gets its own copy, with pen width and offset height taken from
                        // its FloatPoint.
                        ListUtils.addAndGetIndex(list, layoutWithContext(path, (FloatPoint)paths.next()));
                    }
                }
            }
        }
    }

    @Override
    public void enter(PathStartOp startOfPath)
    {
        layoutState.applyLine(startOfPath);
    }

    @Override
    public void exit(PathStartOp endOfPath)
    {
        // Only closed subpaths of more than one piece join their last piece back to their first.
        if (endOfPath.size() > 1 && endOfPath.isClosed())
        {
            dispatchLayout();
        }
    }

    @Override
    public void visit(Leg source)
    {
        // depth is counted before layout, so LayoutState.applyBounds sees the position of the
        // piece being laid out.
        layoutState.setDepth(layoutState.getDepth() + 1);
        Leg transformed = layoutPiece(source, layoutState.getContext().getY());
        if (transformed != null)
        {
            layoutState.getLine().add(transformed);
        }
    }

    @Override
    public void visit(CurveSegment source)
    {
        layoutState.setDepth(layoutState.getDepth() + 1);
        CurveSegment[] tiles = layoutTile(source, layoutState.getContext().getY());
        // The tiles were recorded in the state by makeTiles, so later pieces can still rewrite
        // these added segments.
        layoutState.getLine().addAll(tiles);
    }

    /**
     * Chooses one of four joins by how the subpath began (fixed: with a leg) and how it ended
     * (isDirty: with a leg).
     */
    private void dispatchLayout()
    {
        if (layoutState.isFixed())
        {
            layoutSingle();
        }
        else
        {
            layoutPair();
        }
    }

    /**
     * Began with a leg: two legs meet at a corner, or else the first leg is smoothed against the
     * last tile run, whose segments are rewritten.
     */
    private void layoutSingle()
    {
        if (layoutState.isDirty())
        {
            alignEnds();
        }
        else
        {
            layoutToBounds();
        }
    }

    /**
     * Began with tiles: the last leg is smoothed against the stored first-run bounds, or two tile
     * runs are joined.
     */
    private void layoutPair()
    {
        if (layoutState.isDirty())
        {
            layoutFromAnchor();
        }
        else
        {
            layoutFromBounds();
        }
        
    }

    /**
     * Joins the first run's stored bounds to the last run's bounds; a single join point is added
     * to the subpath by addPoints, otherwise the left half rewrites the first run's columns in
     * reverse and the right half the last run's columns.
     */
    private void layoutFromBounds()
    {
        JoinResult bounds = CurveSmoother.buildJoin(layoutState.getStoredBounds(), 
            layoutState.getBounds(), true);
        if (bounds.isJoined())
        {
            layoutState.getLine().addPoints(new long[]{bounds.getJoinPoint()}, false);
        }
        else
        {
            ValueList left = bounds.getLeft();
            ValueList right = bounds.getRight();
            layoutState.applyRightBounds(left);
            layoutState.applyBounds(right);
        }
    }

    private void layoutFromAnchor()
    {
        // marker is a Leg here because isDirty is true.
        ValueList bounds = CurveSmoother.smoothPath((Leg)layoutState.getMarker(), 
            layoutState.getStoredBounds(), false);
        layoutState.applyRightBounds(bounds);
    }

    private void layoutToBounds()
    {
        ValueList bounds = CurveSmoother.smoothPath(layoutState.getFirstPiece(), 
            layoutState.getBounds(), true);
        layoutState.applyBounds(bounds);
    }

    private void alignEnds()
    {
        // Needs two points in each leg; with a single leg in the subpath, firstPiece and marker
        // are the same leg and its first and last edges are joined.
        if (layoutState.getFirstPiece().getPoints().size() >= 2 &&
            ((Leg)layoutState.getMarker()).getPoints().size() >= 2)
        {
            Leg prev = (Leg)layoutState.getMarker();
            Line s = new Line(layoutState.getFirstPiece().getPoints().get(0), 
                layoutState.getFirstPiece().getPoints().get(1));
            Line f = new Line(prev.getPoints().get(prev.getPoints().size() - 2), 
                prev.getPoints().get(prev.getPoints().size() - 1));
            long[] result = new long[1];
            // Both legs move only when the two end edges intersect; otherwise they stay as laid
            // out.
            if (Line.intersect(s, f, result, true))
            {
                layoutState.getFirstPiece().getPoints().set(0, result[0]);
                ((Leg)layoutState.getMarker()).getPoints().set(
                    prev.getPoints().size() - 1, result[0]);
            }
        }
    }

    private Leg layoutPiece(Leg source, float height)
    {
        Leg result = null;
        int numberOfPoints = source.getPoints().size();
        // Legs with no points are returned unchanged and are not recorded in the state.
        if (numberOfPoints < 1)
        {
            return source;
        }
        // One point is translated, two are offset as a line, three or more as a polygon;
        // commitPiece then joins the result to the previous piece.
        switch (numberOfPoints)
        {
            case 1:
                result = layoutOnePoint(source);
                break;
            case 2:
                result = layoutTwoPoints(source, height);
                break;
            default:
                result = layoutPolygon(source, numberOfPoints, height);
                break;
        }
        commitPiece(source, result);
        return result;
    }

    /**
     * Moves the single point by the shift from the previous source piece's end (anchor) to the
     * previous output piece's end (marker); e.g. anchor ending at (10, 0) and marker at (10, 3)
     * move (2, 2) to (2, 5). With no previous piece both ends stay 0 and the point does not move.
     */
    private Leg layoutOnePoint(Leg source)
    {
        long previous = 0; 
        long current = 0;
        if (layoutState.getAnchor() instanceof CurveSegment)
        {
            previous = ((CurveSegment)layoutState.getAnchor()).getEndPoint();
            CurveSegment prev = Cast.as(layoutState.getMarker(), CurveSegment.class);
            if (prev != null)
            {
                current = prev.getEndPoint();
            }
        }
        else if (layoutState.getAnchor() instanceof Leg)
        {
            Leg piece = (Leg)layoutState.getAnchor();
            previous = piece.getPoints().get(piece.getPoints().size() - 1);
            piece = Cast.as(layoutState.getMarker(), Leg.class);
            if (piece != null)
            {
                current = piece.getPoints().get(piece.getPoints().size() - 1);
            }
        }
        float translateX = PackedPointF.getX(current) - PackedPointF.getX(previous);
        float translateY = PackedPointF.getY(current) - PackedPointF.getY(previous);
        long result = source.getPoints().get(0);
        result = PackedPointF.pack(PackedPointF.getX(result) + translateX,
            PackedPointF.getY(result) + translateY);
        return new Leg(new long[]{result}, false);
    }

    /**
     * Shifts the segment sideways by height: the offset line is cut by the perpendiculars through
     * each source point, and the sign flips for ascending segments.
     */
    private Leg layoutTwoPoints(Leg source, float height)
    {
        long[] result = new long[1];
        Line p = new Line(source.getPoints().get(0), source.getPoints().get(1));
        if (isAscending(source.getPoints().get(0), source.getPoints().get(1)))
        {
            height *= -1;
        }
        Line offset = p.offsetBy(height);
        Line s = p.perpendicularAt(source.getPoints().get(0));
        Line f = p.perpendicularAt(source.getPoints().get(1));
        long[] shifted = new long[]{0, 0};
        Line.intersect(offset, s, result);
        shifted[0] = result[0];
        Line.intersect(offset, f, result);
        shifted[1] = result[0];
        return new Leg(shifted, false);
    }

    private Leg layoutPolygon(Leg source, int numberOfPoints, float height)
    {
        // marked is saved and restored, so the closed treatment applies only to this polygon.
        boolean closedPieces = layoutState.isMarked();
        // Coinciding ends mean a closed ring: the duplicate last point is dropped and every vertex
        // is solved from two offset edges.
        if (CurveMath2.isSamePoint(source.getPoints().get(0), 
            source.getPoints().get(numberOfPoints - 1)))
        {
            numberOfPoints--;
            layoutState.setMarked(true);
        }
        ArrayList lines = new ArrayList(numberOfPoints);
        collectEdges(source, lines, numberOfPoints, height);
        Leg result = new Leg(solveEdges(source, lines, height, numberOfPoints), 
            false);
        layoutState.setMarked(closedPieces);
        return result;
    }

    /**
     * Builds one offset line per edge, the last wrapping to point 0; e.g. four points give edges
     * 0-1, 1-2, 2-3 and 3-0, each shifted by -height when ascending and by height otherwise.
     */
    private void collectEdges(Leg source, ArrayList lines,
        int numberOfPoints, float height)
    {
        for (int i = 0; i < numberOfPoints; i++)
        {
            boolean closingEdge = (i == numberOfPoints - 1);
            Line p = new Line(source.getPoints().get(i),
                source.getPoints().get(closingEdge ? 0 : (i + 1)));
            boolean isAscending = isAscending(source.getPoints().get(i),
                source.getPoints().get(closingEdge ? 0 : (i + 1)));
            ListUtils.addAndGetIndex(lines,
                p.offsetBy(isAscending ? - height : height));
        }
    }

    /**
     * Vertex i + 1, or vertex 0 for the closing edge, is where offset edges i and i + 1 meet. For
     * an open polyline the last two steps differ: the last vertex comes from the offset edge
     * before it and the perpendicular through the last source point, and vertex 0 from offset edge
     * 0 and the perpendicular through point 0, giving square ends. E.g. three open points: step 0
     * solves vertex 1, step 1 vertex 2, step 2 vertex 0.
     */
    private long[] solveEdges(Leg source, ArrayList lines, float height,
        int numberOfPoints)
    {
        long[] result = new long[]{0};
        long[] shifted = new long[numberOfPoints];
        for (int i = 0; i < lines.size(); i++)
        {
            boolean closingEdge = (i == lines.size() - 1);
            boolean nextToClosingEdge = (i == lines.size() - 2);
            boolean solveNeighbor = !layoutState.isMarked() &&
                (closingEdge || nextToClosingEdge);
            if (solveNeighbor)
            {
                Line p = new Line(source.getPoints().get(closingEdge ? 0 : 
                    (numberOfPoints - 2)), 
                    source.getPoints().get(closingEdge ? 1 : (numberOfPoints - 1)));
                p = p.perpendicularAt(source.getPoints().get(closingEdge ? 0 : 
                    (numberOfPoints - 1)));
                Line.intersect((Line)lines.get(closingEdge ? 0 : 
                    (numberOfPoints - 2)), p, result);
            }
            else if (!Line.intersect((Line)lines.get(i), 
                (Line)lines.get(closingEdge ? 0 : i + 1), result, true))
            {
                adjustVertex(source, height, lines, i, result);
            }
            shifted[closingEdge ? 0 : i + 1] = result[0];
        }
        return shifted;
    }
    
    /**
     * Used when two offset edges do not intersect: the vertex goes on offset edge i where it meets
     * the perpendicular through source point i shifted by height, the sign set by isAscending.
     */
    private void adjustVertex(Leg source, float height, ArrayList lines, int i, long[] result)
    {
        boolean lastPoint = (i == source.getPoints().size() - 1);
        boolean isAscending = isAscending(source.getPoints().get(i), 
            source.getPoints().get(lastPoint ? 0 : i + 1));
        if (!isAscending)
        {
            height *= -1;
        }
        Line p = ((Line)lines.get(i)).offsetBy(height);
        p = p.perpendicularAt(source.getPoints().get(i));
        Line.intersect((Line)lines.get(i), 
            p.offsetBy(height), result);
    }

    /**
     * Offsets every entry of the segment, drops redundant entries, joins the run to the previous
     * piece, then turns each remaining entry into one tile segment.
     */
    private CurveSegment[] layoutTile(CurveSegment source, float height)
    {
        ValueList data = source.toValueList();
        for (int i = 0; i < data.size(); i++)
        {
            layoutCorner(data, i, height);
        }
        CurveSmoother.removeRedundant(data);
        data = adjustBounds(data);
        return makeTiles(source, data);
    }

    /**
     * Each entry holds points X, Y and Z; X moves off the X-Y line and Z off the Z-Y line along
     * their perpendiculars by height, each signed by isAscending, and Y is then recomputed from
     * the moved points.
     */
    private void layoutCorner(ValueList data, int index, float height)
    {
        long previous = data.getX(index);
        long center = data.getY(index);
        long current = data.getZ(index);
        Line p = new Line(previous, center);
        Line f = new Line(current, center);
        Line prev = p.perpendicularAt(previous);
        Line curr = f.perpendicularAt(current);
        long[] result = new long[]{0};
        float previousHeight = height;
        if (isAscending(previous, center))
        {
            previousHeight *= -1;
        }
        prev.pointAt(previous, previousHeight, result);
        previous = result[0];
        float currentHeight = height;
        if (isAscending(center, current))
        {
            currentHeight *= -1;
        }
        curr.pointAt(current, currentHeight, result);
        current = result[0];
        center = cornerOffset(data, index, p, f, 
            previous, current);
        data.setX(index, previous);
        data.setZ(index, current);
        data.setY(index, center);
    }

    /**
     * The new Y is where lines through the moved X and Z, parallel to the old X-Y and Z-Y lines,
     * cross; parallel lines never cross, so then the perpendicular through the old Y is used
     * instead.
     */
    private static long cornerOffset(ValueList data, int index, Line p, Line f,
        long previous, long current)
    {
        long[] result = new long[]{0};
        boolean parallelSegments = Line.isParallel(p, f);
        Line test = p.parallelAt(previous);
        if (parallelSegments)
        {
            Line.intersect(test, p.perpendicularAt(data.getY(index)), result);
        }
        else
        {
            Line.intersect(test, f.parallelAt(current), result);
        }
        return result[0];
    }

    private ValueList adjustBounds(ValueList data)
    {
        // marker is null only before the subpath's first piece, so the first run is kept as
        // computed.
        if (layoutState.getMarker() != null)
        {
            if (layoutState.isDirty())
            {
                //rearrange data if tile has changed
                data = adjustByAnchor(data);
            }
            else
            {
                data = adjustRightBounds(data);
            }
        }
        return data;
    }

    /**
     * If the previous run's bounds and the new data join at one point, a solved endpoint is added
     * to the subpath and data is kept; otherwise the left half, its last Z set to the right half's
     * last X, rewrites the previous run's columns and the right half replaces data in reverse
     * order.
     */
    private ValueList adjustRightBounds(ValueList data)
    {
        JoinResult bounds = CurveSmoother.buildJoin(layoutState.getBounds(), data, false);
        if (bounds.isJoined())
        {
            storeRightBounds(bounds, data);
        }
        else
        {
            ValueList left = bounds.getLeft();
            ValueList right = bounds.getRight();
            left.setZ(left.size() - 1,
                right.getX(right.size() - 1));
            layoutState.applyBounds(left);
            data.clear();
            for (int j = right.size() - 1; j >= 0; j--)
            {
                data.addFrom(right, j);
            }
        }
        return data;
    }

    private void storeRightBounds(JoinResult bounds, ValueList data)
    {
        long endpoint = CurveSmoother.solveEndpoint(data, false,
            new long[]{data.getY(data.size() - 1), 
            data.getX(data.size() - 1)},  bounds.getJoinPoint());
        layoutState.getLine().addPoints(new long[]{endpoint}, false);
    }

    /**
     * Smooths the new run against the previous output leg and returns it in reverse order,
     * refilling the same list.
     */
    private ValueList adjustByAnchor(ValueList data)
    {
        ValueList trustableData = CurveSmoother.smoothPath((Leg)layoutState.getMarker(), data, false);
        data.clear();
        for (int j = trustableData.size() - 1; j >= 0; j--)
        {
            data.addFrom(trustableData, j);
        }
        return data;
    }

    /**
     * After a leg, both legs' endpoints are adjusted together; after a tile run, the new leg is
     * smoothed against that run's bounds, which rewrite its columns. Either way result becomes the
     * marker and source the anchor.
     */
    private void commitPiece(Leg source, Leg result)
    {
        if (layoutState.getMarker() != null)
        {
            if (layoutState.isDirty())
            {
                CurveSmoother.adjustEndpoints(result, (Leg)layoutState.getMarker());
            }
            else
            {
                ValueList bounds = CurveSmoother.smoothPath(result, layoutState.getBounds(), true);
                layoutState.applyBounds(bounds);
                layoutState.reset();
            }
        }
        layoutState.setPieces(result, source);
    }

    /**
     * Recording these same segments lets later pieces rewrite them through applyBounds.
     */
    private CurveSegment[] makeTiles(CurveSegment source, ValueList data)
    {
        CurveSegment[] result = new CurveSegment[data.size()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = new CurveSegment(data, i);
        }
        layoutState.setLayoutTiles(data, result, source);
        return result;
    }

    /**
     * Rightward steps count as ascending and vertical steps only when dy < 0; needsBreak reverses
     * both. E.g. (0, 0) to (5, 2) is ascending, (0, 0) to (0, 3) is not.
     */
    private boolean isAscending(long previous, long next)
    {
        float dx = PackedPointF.getX(next) - PackedPointF.getX(previous);
        float dy = PackedPointF.getY(next) - PackedPointF.getY(previous);
        if (layoutState.isNeedsBreak())
        {
            dx *= -1;
            dy *= -1;
        }
        if (dx != 0)
        {
            return dx > 0;
        }
        else
        {
            return dy < 0;
        }
    }

    /**
     * Reads the compound array as start/end pairs of pen-width fractions; values must lie in 0..1
     * and never decrease, else false. Each pair gives x as the band width and y as band centre
     * minus pen centre; e.g. width 10 and {0, 0.2, 0.8, 1} give (2, -4) and (2, 4). A trailing
     * unpaired value is ignored.
     */
    private static boolean layoutSpaced(Pen source, ArrayList offsets)
    {
        boolean skipPoint = false;
        float previous = 0;
        float halfWidth = source.getWidth() / 2;
        for (int i = 0; i < source.getCompoundArray().length; i++)
        {
            float current = source.getCompoundArray()[i];
            if (current < 0 || current > 1)
            {
                return false;
            }
            if (current < previous)
            {
                return false;
            }
            if (skipPoint)
            {
                float x = (current - previous) * source.getWidth();
                float y = source.getWidth() * (current + previous) / 2 - halfWidth;
                ListUtils.addAndGetIndex(offsets, new FloatPoint(x, y));
                skipPoint = false;
            }
            else
            {
                skipPoint = true;
            }
            previous = current;
        }
        return true;
    }
}
