package imaging;

/**
 * A cubic Bezier segment of a path figure: start point, two control points and end point, each a
 * packed float point.
 */
public class CurveSegment extends PathSegment {
    private long start;
    private long control1;
    private long control2;
    private long end;

    public CurveSegment(long start, long control1, long control2, long end) {
        this.start = start;
        this.control1 = control1;
        this.control2 = control2;
        this.end = end;
    }

    public CurveSegment(CurveSegment other) {
        this(other.start, other.control1, other.control2, other.end);
    }

    /**
     * A quadratic curve, raised to the cubic one that draws the same shape.
     */
    public CurveSegment(long start, long control, long end) {
        this(start, lerp(start, control, 2.0 / 3.0), lerp(end, control, 2.0 / 3.0), end);
    }

    /**
     * The curve in one row of a table whose four columns are start, control 1, control 2 and end.
     */
    public CurveSegment(QuadTable table, int row) {
        this(table.getCol0(row), table.getCol1(row), table.getCol2(row), table.getCol3(row));
    }

    @Override
    public void accept(Visitor visitor) throws Exception {
        visitor.visit(this);
    }

    @Override
    public void transform(Matrix matrix) {
        this.start = matrix.transform(this.start);
        this.control1 = matrix.transform(this.control1);
        this.control2 = matrix.transform(this.control2);
        this.end = matrix.transform(this.end);
    }

    @Override
    public void reverse() {
        long point = this.start;
        this.start = this.end;
        this.end = point;
        point = this.control1;
        this.control1 = this.control2;
        this.control2 = point;
    }

    public long getStartPoint() {
        return this.start;
    }

    public void setStartPoint(long value) {
        this.start = value;
    }

    public long getControl1() {
        return this.control1;
    }

    public void setControl1(long value) {
        this.control1 = value;
    }

    public long getControl2() {
        return this.control2;
    }

    public void setControl2(long value) {
        this.control2 = value;
    }

    public long getEndPoint() {
        return this.end;
    }

    public void setEndPoint(long value) {
        this.end = value;
    }

    /**
     * The point at parameter t, 0 at the start and 1 at the end.
     */
    public long pointAt(double t) {
        double u = 1 - t;
        double a = u * u * u;
        double b = 3 * u * u * t;
        double c = 3 * u * t * t;
        double d = t * t * t;
        return PackedPointF.pack(
            (float) (a * PackedPointF.getX(start) + b * PackedPointF.getX(control1) + c * PackedPointF.getX(control2) + d * PackedPointF.getX(end)),
            (float) (a * PackedPointF.getY(start) + b * PackedPointF.getY(control1) + c * PackedPointF.getY(control2) + d * PackedPointF.getY(end)));
    }

    /**
     * The length along the curve, measured over a polyline of the curve.
     */
    public double getLength() {
        double length = 0;
        long previous = start;
        for (int i = 1; i <= STEPS; i++) {
            long point = pointAt((double) i / STEPS);
            length += distance(previous, point);
            previous = point;
        }
        return length;
    }

    /**
     * The point that lies the given length along the curve from its start.
     */
    public long pointAtFraction(double length) {
        double walked = 0;
        long previous = start;
        for (int i = 1; i <= STEPS; i++) {
            long point = pointAt((double) i / STEPS);
            double step = distance(previous, point);
            if (walked + step >= length && step > 0) {
                return pointAt((i - 1 + (length - walked) / step) / STEPS);
            }
            walked += step;
            previous = point;
        }
        return end;
    }

    private static final int STEPS = 32;

    private static double distance(long a, long b) {
        return Math.hypot(PackedPointF.getX(b) - PackedPointF.getX(a), PackedPointF.getY(b) - PackedPointF.getY(a));
    }

    private static long lerp(long from, long to, double t) {
        return PackedPointF.pack(
            (float) (PackedPointF.getX(from) + (PackedPointF.getX(to) - PackedPointF.getX(from)) * t),
            (float) (PackedPointF.getY(from) + (PackedPointF.getY(to) - PackedPointF.getY(from)) * t));
    }
}
