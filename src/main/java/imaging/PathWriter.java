/*
 * Visitor that turns path operations into PDF path operators on a ContentStream. enter starts a
 * subpath. The first point from a Leg or CurveSegment becomes an "m", and later points become "l".
 * A curve gets an extra "l" to its start point when that point differs from the last point
 * written, and then a "c". exit adds "h" only when something was written and the path is closed.
 * Points arrive packed into longs and go to writeNumber unchanged.
 */
package imaging;

public class PathWriter extends Visitor
{
    private ContentStream contentStream;
    private boolean atStart;
    private long lastPoint;

    public PathWriter(ContentStream contentStream)
    {
        this.contentStream = contentStream;
    }

    @Override
    public void enter(PathStartOp pathStartOp)
    {
        // atStart stays true until the first move-to of this subpath has been written.
        this.atStart = true;
        this.lastPoint = 0;
    }

    @Override
    public void exit(PathStartOp pathStartOp) throws Exception
    {
        if (!this.atStart)
        {
            if (pathStartOp.isClosed())
            {
                this.contentStream.writeName("h");
            }
        }
    }

    @Override
    public void visit(Leg point) throws Exception
    {
        if (point.getPoints().size() <= 0)
        {
            return;
        }

        // For a Leg [A, B, C] at the start of a subpath this writes "A m", "B l", "C l". If the
        // subpath has already begun, the first point becomes a line-to as well.
        for (int i = 0; i < point.getPoints().size(); ++i)
        {
            if (this.atStart)
            {
                // Only reachable when i is 0, because atStart is cleared straight after.
                moveTo(point.getPoints().get(0));
                this.atStart = false;
            }
            else
            {
                lineTo(point.getPoints().get(i));
            }

        }

        // The last point is remembered so that a following curve can skip a redundant line-to to
        // its own start.
        this.lastPoint = point.getPoints().get(point.getPoints().size() - 1);

    }

    @Override
    public void visit(CurveSegment segment) throws Exception
    {
        if (this.atStart)
        {
            moveTo(segment.getStartPoint());
            this.atStart = false;
        }
        else if (!PackedPointF.isEqual(this.lastPoint, segment.getStartPoint()))
        {
            // The curve's start is disconnected from the previous end, so a straight line bridges
            // the gap.
            lineTo(segment.getStartPoint());
        }

        // The current point serves as the curve's first point, so only the two control points and
        // the end point are written.
        curveTo(new long[] { segment.getControl1(), segment.getControl2(), segment.getEndPoint() });
        this.lastPoint = segment.getEndPoint();
    }

    private void moveTo(long p) throws Exception
    {
        this.contentStream.writeNumber(p);
        this.contentStream.writeOperand(" m ");
    }

    private void lineTo(long p) throws Exception
    {
        this.contentStream.writeNumber(p);
        this.contentStream.writeOperand(" l ");
    }

    private void curveTo(long[] pts) throws Exception
    {
        for (int i = 0; i < pts.length; ++i)
        {
            this.contentStream.writeNumber(pts[i]);
            // No space follows the last number because the operator string " c " brings its own
            // leading space.
            if (i < (pts.length - 1))
            {
                this.contentStream.writeOperand(" ");
            }
        }
        this.contentStream.writeOperand(" c ");
    }

}
