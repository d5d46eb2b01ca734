/*
 * Computes the axis-aligned bounding box of a cubic Bezier segment. It solves the derivative of
 * each axis for parameters in [0,1], evaluates the curve at those parameters, and boxes them
 * together with the two endpoints. The fields are scratch state that solveExtrema fills and
 * sampleCurve reads within one computeBounds call.
 */
package imaging;

class CurveBounds
{
    /**
     * Number of valid entries in controlPoints. computeBounds resets it to zero before each solve.
     */
    private int pointCount;
    /**
     * Holds the parameters t of the extrema. Each axis adds at most two roots, so four slots are
     * always enough.
     */
    private double[] controlPoints;

    public CurveBounds()
    {
        controlPoints = new double[4];
    }

    public Bounds computeBounds(CurveSegment segment)
    {
        if (segment == null)
        {
            return Bounds.EMPTY;
        }

        return computeBounds(segment.getStartPoint(), segment.getControl1(), segment.getControl2(), segment.getEndPoint());
    }

    public Bounds computeBounds(long start, long control1, long control2, long end)
    {
        // A curve whose four points are all equal gives a zero-size box at that point and skips
        // the root solving.
        if (PackedPointF.isEqual(start, control1) && PackedPointF.isEqual(start, control2) && PackedPointF.isEqual(start, end))
        {
            return new Bounds(start, 0L);
        }

        pointCount = 0;
        solveExtrema(start, control1, control2, end);

        PointList points = sampleCurve(start, control1, control2, end);
        return boundingBox(points);
    }

    // Point on the cubic Bezier curve at parameter t, in polynomial form.
    private static double evaluateCubic(double p0, double p1, double p2, double p3, double t)
    {
        return (p3 - 3.0 * p2 + 3.0 * p1 - p0) * Math.pow(t, 3.0) + (3.0 * p2 - 6.0 * p1 + 3.0 * p0) * Math.pow(t, 2.0)
            + (3.0 * p1 - 3.0 * p0) * t + p0;
    }

    /**
     * Coefficient of t squared in the curve's derivative, 3(p3-3p2+3p1-p0). This is the a that
     * addRoots uses.
     */
    private static double cubicCoefficient(double p0, double p1, double p2, double p3)
    {
        return 3.0 * p3 - 9.0 * p2 + 9.0 * p1 - 3.0 * p0;
    }

    /**
     * Coefficient of t in the derivative, 6(p2-2p1+p0). This is the b that addRoots uses.
     */
    private static double quadraticCoefficient(double p0, double p1, double p2)
    {
        return 6.0 * p2 - 12.0 * p1 + 6.0 * p0;
    }

    /**
     * Constant term of the derivative, 3(p1-p0). This is the c that addRoots uses.
     */
    private static double linearCoefficient(double p0, double p1)
    {
        return 3.0 * p1 - 3.0 * p0;
    }

    private static double discriminant(double a, double b, double c)
    {
        return Math.pow(b, 2.0) - 4.0 * a * c;
    }

    /**
     * Standard quadratic formula; the flag picks the + or - square-root branch. The caller must
     * ensure that a is not zero and the discriminant is not negative.
     */
    private static double quadraticRoot(double a, double b, double c, boolean positive)
    {
        double disc = discriminant(a, b, c);
        double sign = positive ? 1.0 : -1.0;
        return (-b + Math.sqrt(disc) * sign) / (2.0 * a);
    }

    /**
     * Finds where dx/dt or dy/dt is zero, which is where the curve can reach its minimum or
     * maximum on that axis. For example, x points 0,1,1,0 give a=0, b=-6, c=3, so t=0.5.
     */
    private void solveExtrema(long start, long control1, long control2, long end)
    {
        double xc1 = cubicCoefficient(PackedPointF.getX(start), PackedPointF.getX(control1), PackedPointF.getX(control2), PackedPointF.getX(end));
        double xc2 = quadraticCoefficient(PackedPointF.getX(start), PackedPointF.getX(control1), PackedPointF.getX(control2));
        double xc3 = linearCoefficient(PackedPointF.getX(start), PackedPointF.getX(control1));
        double yc1 = cubicCoefficient(PackedPointF.getY(start), PackedPointF.getY(control1), PackedPointF.getY(control2), PackedPointF.getY(end));
        double yc2 = quadraticCoefficient(PackedPointF.getY(start), PackedPointF.getY(control1), PackedPointF.getY(control2));
        double yc3 = linearCoefficient(PackedPointF.getY(start), PackedPointF.getY(control1));
        addRoots(xc1, xc2, xc3);
        addRoots(yc1, yc2, yc3);
    }

    /**
     * The endpoints are always included, because the extremes can lie at t=0 or t=1. Continuing
     * the example, t=0.5 evaluates to x=0.75, which is the box's right edge.
     */
    private PointList sampleCurve(long start, long control1, long control2, long end)
    {
        PointList points = new PointList();
        points.add(start);
        points.add(end);
        for (int i = 0; i < pointCount; i++)
        {
            double t = controlPoints[i];
            float x = (float)evaluateCubic(PackedPointF.getX(start), PackedPointF.getX(control1), PackedPointF.getX(control2), PackedPointF.getX(end), t);
            float y = (float)evaluateCubic(PackedPointF.getY(start), PackedPointF.getY(control1), PackedPointF.getY(control2), PackedPointF.getY(end), t);
            points.add(PackedPointF.pack(x, y));
        }

        return points;
    }

    /**
     * Starting from the extreme float values means the first point always replaces them. The
     * result is x, y, width, height.
     */
    private static Bounds boundingBox(PointList points)
    {
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (int i = 0; i < points.size(); i++)
        {
            long point = points.get(i);
            minX = Math.min(PackedPointF.getX(point), minX);
            minY = Math.min(PackedPointF.getY(point), minY);
            maxX = Math.max(PackedPointF.getX(point), maxX);
            maxY = Math.max(PackedPointF.getY(point), maxY);
        }

        return new Bounds(minX, minY, maxX - minX, maxY - minY);
    }

    private void addRoots(double a, double b, double c)
    {
        double disc = discriminant(a, b, c);
        // A negative discriminant means the derivative has no real root, so the extremes of this
        // axis lie only at the endpoints.
        if (disc < 0.0)
        {
            return;
        }

        // When a is zero the derivative is linear and its root is -c/b. If b is also zero the
        // derivative is constant, and no parameter is added.
        if (a == 0.0)
        {
            if (b != 0.0)
            {
                addParameter(-c / b);
            }

            return;
        }

        // A zero discriminant gives one repeated root, so it is added once instead of twice.
        if (disc == 0.0)
        {
            addParameter(quadraticRoot(a, b, c, true));
        }
        else
        {
            addParameter(quadraticRoot(a, b, c, true));
            addParameter(quadraticRoot(a, b, c, false));
        }
    }

    private void addParameter(double t)
    {
        // Roots outside [0,1] lie off the segment and are dropped.
        if (t < 0.0 || 1.0 < t)
        {
            return;
        }

        controlPoints[pointCount] = t;
        pointCount++;
    }
}
