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
     * A copy of this curve, for adding to another figure (a segment has one parent).
     */
    public CurveSegment getCurve() {
        return new CurveSegment(this);
    }

    /**
     * A quadratic curve, raised to the cubic one that draws the same shape.
     */
    public CurveSegment(long start, long control, long end) {
        // Degree elevation puts each cubic control two thirds of the way from its end point toward
        // the quadratic control. For example, (0,0), (3,3), (6,0) gives controls (2,2) and (4,2).
        this(start, lerp(start, control, 2.0 / 3.0), lerp(end, control, 2.0 / 3.0), end);
    }

    /**
     * The curve in one row of a table whose four columns are start, control 1, control 2 and end.
     */
    public CurveSegment(QuadTable table, int row) {
        this(table.getCol0(row), table.getCol1(row), table.getCol2(row), table.getCol3(row));
    }

    /**
     * The quadratic curve in one row of a list whose entries are start, control and end.
     */
    public CurveSegment(ValueList list, int row) {
        this(list.getX(row), list.getY(row), list.getZ(row));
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
        // Both the end points and the controls are swapped, so the same shape is traced from end
        // to start.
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
        // The four Bernstein weights sum to 1, so t = 0 gives start and t = 1 gives end. A t
        // outside 0..1 extrapolates past the ends.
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
        // Sums STEPS straight chords. Each chord is no longer than the arc it cuts, so the result
        // can fall slightly short of the true length.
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
            // Zero-length chords are skipped to avoid dividing by zero. Within the chord, the
            // parameter is interpolated linearly by the leftover length.
            if (walked + step >= length && step > 0) {
                return pointAt((i - 1 + (length - walked) / step) / STEPS);
            }
            walked += step;
            previous = point;
        }
        // Reached when the length is at or past the polyline total, or when the curve has zero
        // length.
        return end;
    }

    /**
     * Sets the curve to the quadratic one in row i of a list of start, control and end points.
     */
    public void setFrom(ValueList list, int row) {
        setPoints(list.getX(row), list.getY(row), list.getZ(row));
    }

    /**
     * Sets the curve to the quadratic one from start over control to end.
     */
    public void setPoints(long start, long control, long end) {
        this.start = start;
        this.control1 = lerp(start, control, 2.0 / 3.0);
        this.control2 = lerp(end, control, 2.0 / 3.0);
        this.end = end;
    }

    /**
     * The curve as quadratic pieces, one entry (start, control, end) each: it is cut into equal
     * parameter steps, so many that no piece strays from the curve by more than a quarter unit.
     */
    public ValueList toValueList() {
        // The third difference of the cubic. It is zero when the cubic is really a quadratic, and
        // then a single piece is enough.
        double dx = PackedPointF.getX(end) - 3 * PackedPointF.getX(control2) + 3 * PackedPointF.getX(control1) - PackedPointF.getX(start);
        double dy = PackedPointF.getY(end) - 3 * PackedPointF.getY(control2) + 3 * PackedPointF.getY(control1) - PackedPointF.getY(start);
        // the error of one quadratic for the whole curve; a piece of 1/n of it strays n^3 times less
        double error = Math.hypot(dx, dy) * Math.sqrt(3) / 36;
        // The piece count is the cube root of error / 0.25, rounded up and kept within 1..STEPS.
        // For example, an error of 2 gives cbrt(8) = 2 pieces.
        int pieces = Math.min(STEPS, Math.max(1, (int) Math.ceil(Math.cbrt(error / 0.25))));
        ValueList list = new ValueList();
        for (int i = 0; i < pieces; i++) {
            double t0 = (double) i / pieces;
            double t1 = (double) (i + 1) / pieces;
            // A third of the parameter step scales the derivative into the offsets of the
            // sub-curve's control points.
            double h = (t1 - t0) / 3;
            long p0 = pointAt(t0);
            long p3 = pointAt(t1);
            double[] d0 = derivativeAt(t0);
            double[] d1 = derivativeAt(t1);
            // the piece's own cubic controls, then the quadratic control that matches them best
            double c1x = PackedPointF.getX(p0) + h * d0[0];
            double c1y = PackedPointF.getY(p0) + h * d0[1];
            double c2x = PackedPointF.getX(p3) - h * d1[0];
            double c2y = PackedPointF.getY(p3) - h * d1[1];
            // (3(c1 + c2) - p0 - p3) / 4 is the midpoint of the two quadratic controls implied by
            // c1 and by c2.
            long control = PackedPointF.pack(
                (float) ((3 * (c1x + c2x) - PackedPointF.getX(p0) - PackedPointF.getX(p3)) / 4),
                (float) ((3 * (c1y + c2y) - PackedPointF.getY(p0) - PackedPointF.getY(p3)) / 4));
            // The first and last pieces keep the stored end points exactly. Inner pieces meet
            // because neighbours evaluate pointAt at the identical t.
            list.add(i == 0 ? start : p0, control, i == pieces - 1 ? end : p3);
        }
        return list;
    }

    /**
     * The derivative of the cubic: three times the Bernstein-weighted differences of consecutive
     * points.
     */
    private double[] derivativeAt(double t) {
        double u = 1 - t;
        double a = 3 * u * u;
        double b = 6 * u * t;
        double c = 3 * t * t;
        return new double[] {
            a * (PackedPointF.getX(control1) - PackedPointF.getX(start)) + b * (PackedPointF.getX(control2) - PackedPointF.getX(control1)) + c * (PackedPointF.getX(end) - PackedPointF.getX(control2)),
            a * (PackedPointF.getY(control1) - PackedPointF.getY(start)) + b * (PackedPointF.getY(control2) - PackedPointF.getY(control1)) + c * (PackedPointF.getY(end) - PackedPointF.getY(control2))};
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
