package imaging;

/**
 * A 2-D affine transform in row-vector form: a point (x, y) maps to
 * (x * m11 + y * m21 + offsetX, x * m12 + y * m22 + offsetY). The operations that take an order
 * prepend the new transform (order 0, it applies before this one) or append it (order 1, after).
 * Points are packed as in PackedPointF.
 */
public class Matrix
{
    private float m11;
    private float m12;
    private float m21;
    private float m22;
    private float offsetX;
    private float offsetY;

    /**
     * The identity transform.
     */
    public Matrix()
    {
        this(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
    }

    public Matrix(float m11, float m12, float m21, float m22, float offsetX, float offsetY)
    {
        this.m11 = m11;
        this.m12 = m12;
        this.m21 = m21;
        this.m22 = m22;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * The transform that maps the source rectangle onto the destination rectangle, scaling each
     * axis on its own.
     */
    public static Matrix fromRects(Bounds source, Bounds target)
    {
        // A source of zero width or height gives infinite or NaN factors.
        float scaleX = target.getWidth() / source.getWidth();
        float scaleY = target.getHeight() / source.getHeight();
        // Offsets send the source corner onto the target corner: source x 10, scale 2, target x 0
        // gives offsetX -20.
        return new Matrix(scaleX, 0.0F, 0.0F, scaleY, target.getX() - source.getX() * scaleX, target.getY() - source.getY() * scaleY);
    }

    public float getM11()
    {
        return this.m11;
    }

    public float getM12()
    {
        return this.m12;
    }

    public float getM21()
    {
        return this.m21;
    }

    public float getM22()
    {
        return this.m22;
    }

    /** The horizontal scale factor (m11); negative when the transform flips x. */
    public float getScaleX()
    {
        return this.m11;
    }

    /** The vertical scale factor (m22); negative when the transform flips y. */
    public float getScaleY()
    {
        return this.m22;
    }

    public float getOffsetX()
    {
        return this.offsetX;
    }

    public float getOffsetY()
    {
        return this.offsetY;
    }

    public Matrix copy()
    {
        return new Matrix(this.m11, this.m12, this.m21, this.m22, this.offsetX, this.offsetY);
    }

    public boolean isIdentity()
    {
        // Exact float comparison; after rotations small rounding leftovers can keep this false.
        return this.m11 == 1.0F && this.m12 == 0.0F && this.m21 == 0.0F && this.m22 == 1.0F && this.offsetX == 0.0F && this.offsetY == 0.0F;
    }

    /**
     * Prepends other: it applies before this transform.
     */
    public void multiply(Matrix other)
    {
        multiply(other, 0);
    }

    /**
     * The transform that applies first and then second.
     */
    public static Matrix multiply(Matrix first, Matrix second)
    {
        // Copying leaves first unchanged; appending makes second apply last.
        Matrix result = first.copy();
        result.multiply(second, 1);
        return result;
    }

    public void multiply(Matrix other, int order)
    {
        // Order 0 puts other first, so it applies before this transform; order 1 applies it after.
        Matrix first = order == 0 ? other : this;
        Matrix second = order == 0 ? this : other;
        // Row-vector product first × second: a translation by (5, 0) followed by a scale of 2
        // gives offsetX 10.
        float r11 = first.m11 * second.m11 + first.m12 * second.m21;
        float r12 = first.m11 * second.m12 + first.m12 * second.m22;
        float r21 = first.m21 * second.m11 + first.m22 * second.m21;
        float r22 = first.m21 * second.m12 + first.m22 * second.m22;
        float rx = first.offsetX * second.m11 + first.offsetY * second.m21 + second.offsetX;
        float ry = first.offsetX * second.m12 + first.offsetY * second.m22 + second.offsetY;
        // All six results are computed before any field is written, since first or second may be
        // this.
        this.m11 = r11;
        this.m12 = r12;
        this.m21 = r21;
        this.m22 = r22;
        this.offsetX = rx;
        this.offsetY = ry;
    }

    public void translate(float dx, float dy)
    {
        translate(dx, dy, 0);
    }

    public void translate(float dx, float dy, int order)
    {
        multiply(new Matrix(1.0F, 0.0F, 0.0F, 1.0F, dx, dy), order);
    }

    public void scale(float scaleX, float scaleY)
    {
        scale(scaleX, scaleY, 0);
    }

    public void scale(float scaleX, float scaleY, int order)
    {
        multiply(new Matrix(scaleX, 0.0F, 0.0F, scaleY, 0.0F, 0.0F), order);
    }

    /**
     * Scales both axes by scale about the given point.
     */
    public void scaleAt(float scale, long point)
    {
        float x = PackedPointF.getX(point);
        float y = PackedPointF.getY(point);
        // Offset x - x * scale keeps the point fixed: scale 2 about (10, 0) maps x 10 to 10 and x
        // 0 to -10. Always prepended.
        multiply(new Matrix(scale, 0.0F, 0.0F, scale, x - x * scale, y - y * scale), 0);
    }

    /**
     * Rotates by angle degrees about the origin.
     */
    public void rotate(float angle)
    {
        rotate(angle, 0);
    }

    public void rotate(float angle, int order)
    {
        multiply(rotation(angle), order);
    }

    /**
     * Rotates by angle degrees about the given point.
     */
    public void rotateAt(float angle, long point)
    {
        rotateAt(angle, point, 0);
    }

    public void rotateAt(float angle, long point, int order)
    {
        float x = PackedPointF.getX(point);
        float y = PackedPointF.getY(point);
        // Moves the point to the origin, rotates, then moves it back; appending keeps that order
        // of application.
        Matrix about = new Matrix(1.0F, 0.0F, 0.0F, 1.0F, -x, -y);
        about.multiply(rotation(angle), 1);
        about.translate(x, y, 1);
        multiply(about, order);
    }

    private static Matrix rotation(float angle)
    {
        double radians = Math.toRadians(angle);
        float cos = (float)Math.cos(radians);
        float sin = (float)Math.sin(radians);
        // Angle 90 maps (1, 0) to (0, 1). Float cos of 90 degrees is a tiny nonzero, not exactly
        // 0.
        return new Matrix(cos, sin, -sin, cos, 0.0F, 0.0F);
    }

    /**
     * The transform that undoes this one; a singular matrix has none and throws.
     */
    public Matrix inverse()
    {
        float det = this.m11 * this.m22 - this.m12 * this.m21;
        // Only an exact zero throws; a nearly singular matrix gives huge entries instead.
        if (det == 0.0F)
            throw new IllegalStateException("The matrix is not invertible.");
        // The 2x2 part is inverted over det, and the offsets are chosen so that transforming by
        // this and then the inverse returns the point.
        return new Matrix(this.m22 / det, -this.m12 / det, -this.m21 / det, this.m11 / det,
            (this.m21 * this.offsetY - this.m22 * this.offsetX) / det, (this.m12 * this.offsetX - this.m11 * this.offsetY) / det);
    }

    public long transform(long point)
    {
        float x = PackedPointF.getX(point);
        float y = PackedPointF.getY(point);
        return PackedPointF.pack(x * this.m11 + y * this.m21 + this.offsetX, x * this.m12 + y * this.m22 + this.offsetY);
    }

    /**
     * Transforms each point of the array in place.
     */
    public void transformPoints(long[] points)
    {
        for (int i = 0; i < points.length; i++)
            points[i] = transform(points[i]);
    }

    /**
     * The factor by which the transform scales lengths on average: the square root of how it
     * scales areas.
     */
    public float getScale()
    {
        // Scale (2, 8) gives sqrt(16) = 4; a rotation gives 1. The determinant's sign, a flip, is
        // dropped.
        return (float) Math.sqrt(Math.abs(this.m11 * this.m22 - this.m12 * this.m21));
    }

    /**
     * The smallest integer rectangle that holds the transformed corners of rect.
     */
    public Rect transformRect(Rect rect)
    {
        return transformBounds(new Bounds(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight())).toRect();
    }

    /**
     * The smallest axis-aligned rectangle that holds the transformed corners of bounds.
     */
    public Bounds transformBounds(Bounds bounds)
    {
        // All four corners are needed, since under rotation or skew any corner can be the extreme.
        long[] corners = {
            PackedPointF.pack(bounds.getX(), bounds.getY()),
            PackedPointF.pack(bounds.getX() + bounds.getWidth(), bounds.getY()),
            PackedPointF.pack(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight()),
            PackedPointF.pack(bounds.getX(), bounds.getY() + bounds.getHeight()) };
        transformPoints(corners);
        // Starting from the extremes lets the first corner set all four edges.
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (long corner : corners)
        {
            left = Math.min(left, PackedPointF.getX(corner));
            top = Math.min(top, PackedPointF.getY(corner));
            right = Math.max(right, PackedPointF.getX(corner));
            bottom = Math.max(bottom, PackedPointF.getY(corner));
        }
        return new Bounds(left, top, right - left, bottom - top);
    }
}
