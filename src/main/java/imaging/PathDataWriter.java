package imaging;

/**
 * Renders a path as SVG path data: each figure starts with M, lines are L, curves C, and a closed
 * figure ends with Z; coordinates are written x,y.
 */
class PathDataWriter extends Visitor
{
    private StringBuilder data;
    private boolean atStart;
    private long lastPoint;

    String render(Path path) throws Exception
    {
        // Reset on every call, so one writer can render several paths.
        this.data = new StringBuilder();
        path.accept(this);
        // The trim drops the space written after the last point.
        return this.data.toString().trim();
    }

    @Override
    public void enter(PathStartOp pathStartOp)
    {
        // The next point written opens the figure with M.
        this.atStart = true;
    }

    @Override
    public void exit(PathStartOp pathStartOp)
    {
        // A figure that wrote no point has nothing to close.
        if (!this.atStart && pathStartOp.isClosed())
            this.data.append("Z ");
    }

    @Override
    public void visit(Leg leg)
    {
        for (int i = 0; i < leg.getPoints().size(); i++)
        {
            long point = leg.getPoints().get(i);
            appendPoint(this.atStart ? "M" : "L", point);
            this.atStart = false;
            this.lastPoint = point;
        }
    }

    @Override
    public void visit(CurveSegment segment)
    {
        if (this.atStart)
            appendPoint("M", segment.getStartPoint());
        else if (!PackedPointF.isEqual(this.lastPoint, segment.getStartPoint()))
            appendPoint("L", segment.getStartPoint());
        this.atStart = false;
        appendPoint("C", segment.getControl1());
        // C takes three coordinate pairs, so only the first pair carries the letter.
        appendPoint("", segment.getControl2());
        appendPoint("", segment.getEndPoint());
        this.lastPoint = segment.getEndPoint();
    }

    private void appendPoint(String command, long point)
    {
        this.data.append(command);
        this.data.append(NumberFormat2.formatFloat(PackedPointF.getX(point)));
        this.data.append(',');
        this.data.append(NumberFormat2.formatFloat(PackedPointF.getY(point)));
        this.data.append(' ');
    }
}
