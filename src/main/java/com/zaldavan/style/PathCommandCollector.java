/*
 * Flattens a shape's geometry into a command array and a matching array of integer point pairs.
 * The constructor does all the work. collect builds a Descriptor from the shape's RenderOptions
 * box through ShapeGuideApplier.applyToFill, then visits it. Each visitor callback appends to the
 * command and point lists, which are finally copied into arrays. A shape whose node is not a
 * RenderOptions leaves both arrays empty.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.Checks;
import imaging.CurveSegment;
import imaging.Descriptor;
import imaging.Leg;
import imaging.ListUtils;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;
import imaging.Visitor;
import java.util.ArrayList;

class PathCommandCollector extends Visitor
{
	PathCommandCollector(Block shape, FillOptions guides)
            throws Exception
    {
        this.shape = shape;
        this.guides = guides;
        // The two lists are field initializers, so they already exist when collect() triggers the
        // visitor callbacks.
        collect();
        commandArray = new PathCommand[commands.size()];
        for(int i = 0; i < commands.size(); i++)
            commandArray[i] = (PathCommand)commands.get(i);

        // points holds x and y in turn, so each two entries become one Point2: six entries give
        // three pairs.
        pointPairs = new Point2[points.size() / 2];
        for(int i = 0; i < points.size() / 2; i++)
            pointPairs[i] = new Point2((Coordinate)points.get(2 * i), (Coordinate)points.get(2 * i + 1));

    }

    private void collect()
            throws Exception
    {
        RenderOptions options = Cast.as(shape.getDmlNode(), RenderOptions.class);
        if(options == null)
            return;
        Descriptor group = ShapeGuideApplier.applyToFill(options.getBox(), guides);
        if(group != null)
            group.accept(this);
    }

    @Override
	public void exit(Path path)
    {
        ListUtils.addAndGetIndex(commands, new PathCommand(4, 0));
    }

    @Override
    public void enter(PathStartOp path)
    {
        // Marks the next point as the start of a new subpath, so it is written as a move rather
        // than as a line.
        moveDone = true;
    }

    @Override
    public void exit(PathStartOp path)
    {
        if(path.isClosed())
            ListUtils.addAndGetIndex(commands, new PathCommand(3, 1));
    }

    @Override
    public void visit(Leg leg)
    {
        if(leg.getPoints().size() <= 0)
            return;
        // When a move is pending, index 0 becomes the move and later indexes become lines;
        // otherwise every point, index 0 included, is a line. A three-point leg that opens a
        // subpath gives one move and two lines.
        for(int i = 0; i < leg.getPoints().size(); i++)
            if(moveDone)
            {
                addMove(leg.getPoints().get(0));
                moveDone = false;
            } else
            {
                addLine(leg.getPoints().get(i));
            }

    }

    @Override
    public void visit(CurveSegment curve)
    {
        if(moveDone)
        {
            addMove(curve.getStartPoint());
            moveDone = false;
        } else
        {
            addLine(curve.getStartPoint());
        }
        // A curve adds one command and three points: the two control points and the end point.
        addCurve(new long[] {
            curve.getControl1(), curve.getControl2(), curve.getEndPoint()
        });
    }

    private void addMove(long point)
    {
        ListUtils.addAndGetIndex(commands, new PathCommand(2, 0));
        addPoint(point);
    }

    private void addLine(long point)
    {
        ListUtils.addAndGetIndex(commands, new PathCommand(0, 1));
        addPoint(point);
    }

    private void addCurve(long controlPoints[])
    {
        ListUtils.addAndGetIndex(commands, new PathCommand(1, 1));
        for(int i = 0; i < 3; i++)
            addPoint(controlPoints[i]);

    }

    private void addPoint(long point)
    {
        // Each point adds two entries, x then y, each rounded to an int.
        ListUtils.addAndGetIndex(points, new Coordinate(imaging.MathUtil.roundToInt(PackedPointF.getX(point))));
        ListUtils.addAndGetIndex(points, new Coordinate(imaging.MathUtil.roundToInt(PackedPointF.getY(point))));
    }

    PathCommand[] getCommands()
    {
        return commandArray;
    }

    Point2[] getPointPairs()
    {
        return pointPairs;
    }

    private ArrayList commands = new ArrayList();
    private ArrayList points = new ArrayList();
    private Block shape;
    private FillOptions guides;
    private boolean moveDone;
    private PathCommand commandArray[];
    private Point2 pointPairs[];
}
