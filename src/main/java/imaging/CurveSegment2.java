package imaging;

/**
 * An elliptical arc segment of a path figure. The ellipse fills the box given by its location (the
 * top-left corner) and size; the arc starts at the start angle and turns by the sweep angle, both
 * in degrees, clockwise in y-down coordinates.
 */
public class CurveSegment2 extends Drawable {
    private long location;
    private long size;
    private double startAngle;
    private double sweepAngle;

    public CurveSegment2() {
    }

    /**
     * The whole ellipse in the bounds.
     */
    public CurveSegment2(Bounds bounds) {
        this(bounds, 0.0, 360.0);
    }

    public CurveSegment2(Bounds bounds, double startAngle, double sweepAngle) {
        this.location = PackedPointF.pack(bounds.getX(), bounds.getY());
        // The width goes in the low float and the height in the high float; midPoint and toTable
        // read them back that way.
        this.size = FloatPairBits.packFloats(bounds.getWidth(), bounds.getHeight());
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    /**
     * Visited as the Bezier curves that draw it.
     */
    @Override
    public void accept(Visitor visitor) throws Exception {
        // The table is rebuilt on every call, and each row is visited as a new CurveSegment.
        QuadTable table = toTable();
        for (int i = 0; i < table.size(); i++) {
            visitor.visit(new CurveSegment(table, i));
        }
    }

    public long getLocation() {
        return this.location;
    }

    public void setLocation(long value) {
        this.location = value;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long value) {
        this.size = value;
    }

    public double getStartAngle() {
        return this.startAngle;
    }

    public void setStartAngle(double value) {
        this.startAngle = value;
    }

    public double getSweepAngle() {
        return this.sweepAngle;
    }

    public void setSweepAngle(double value) {
        this.sweepAngle = value;
    }

    public long getStartPoint() {
        return pointAt(this.startAngle);
    }

    public long getEndPoint() {
        return pointAt(this.startAngle + this.sweepAngle);
    }

    /**
     * The centre of the arc's ellipse: a pie slice closes through it, and the slice callers measure
     * their wedge triangles (start, end, centre) with it.
     */
    public long midPoint() {
        return PackedPointF.pack(PackedPointF.getX(this.location) + FloatPairBits.lowFloat(this.size) / 2.0f,
            PackedPointF.getY(this.location) + FloatPairBits.highFloat(this.size) / 2.0f);
    }

    /**
     * The arc as cubic Bezier curves, one row each (start, control 1, control 2, end), none turning
     * more than 90 degrees.
     */
    public QuadTable toTable() {
        // One piece per started 90 degrees: a sweep of 90 gives 1, 180.5 gives 3. The 1e-9 keeps a
        // rounding excess on an exact multiple from adding a piece. A sweep of 0 still gives one
        // degenerate piece.
        int count = Math.max(1, (int) Math.ceil(Math.abs(this.sweepAngle) / 90.0 - 1e-9));
        double step = Math.toRadians(this.sweepAngle / count);
        // The tangent length for a unit-circle arc of this step; for 90 degrees k is about 0.5523.
        // A negative sweep makes k negative, which flips the tangents.
        double k = 4.0 / 3.0 * Math.tan(step / 4);
        double rx = FloatPairBits.lowFloat(this.size) / 2.0;
        double ry = FloatPairBits.highFloat(this.size) / 2.0;
        double cx = PackedPointF.getX(this.location) + rx;
        double cy = PackedPointF.getY(this.location) + ry;
        QuadTable table = new QuadTable(count);
        double a0 = Math.toRadians(this.startAngle);
        for (int i = 0; i < count; i++) {
            double a1 = a0 + step;
            double cos0 = Math.cos(a0), sin0 = Math.sin(a0), cos1 = Math.cos(a1), sin1 = Math.sin(a1);
            // Each control is its end point moved along the tangent (-sin, cos), scaled by k and
            // the radii.
            table.addValues(
                PackedPointF.pack((float) (cx + rx * cos0), (float) (cy + ry * sin0)),
                PackedPointF.pack((float) (cx + rx * (cos0 - k * sin0)), (float) (cy + ry * (sin0 + k * cos0))),
                PackedPointF.pack((float) (cx + rx * (cos1 + k * sin1)), (float) (cy + ry * (sin1 - k * cos1))),
                PackedPointF.pack((float) (cx + rx * cos1), (float) (cy + ry * sin1)));
            a0 = a1;
        }
        return table;
    }

    private long pointAt(double degrees) {
        double rx = FloatPairBits.lowFloat(this.size) / 2.0;
        double ry = FloatPairBits.highFloat(this.size) / 2.0;
        double a = Math.toRadians(degrees);
        // The angle is the ellipse's parametric angle. On a non-circular ellipse it differs from
        // the polar angle of the point seen from the centre.
        return PackedPointF.pack((float) (PackedPointF.getX(this.location) + rx + rx * Math.cos(a)),
            (float) (PackedPointF.getY(this.location) + ry + ry * Math.sin(a)));
    }
}
