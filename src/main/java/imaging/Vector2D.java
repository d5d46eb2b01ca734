/*
 * Immutable two-dimensional float vector, built directly or as the difference end minus start of
 * two points packed in longs by PackedPointF, with comparisons that use a tolerance of 1.0E-4.
 */
package imaging;

public class Vector2D {
    public static final Vector2D EMPTY = new Vector2D(0L, 0L);
    private final float x;
    private final float y;

    public Vector2D(long start, long end) {
        this(PackedPointF.getX(end) - PackedPointF.getX(start), PackedPointF.getY(end) - PackedPointF.getY(start));
    }

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getY() {
        return this.y;
    }

    public boolean isOpposite(Vector2D other) {
        // Opposite means each component lies within the tolerance of the other vector's negated
        // component, e.g. (1, 2) and (-1, -2.00005).
        return this.nearlyEquals(this.x, -other.x) && this.nearlyEquals(this.y, -other.y);
    }

    public boolean hasZeroY() {
        return this.nearlyEquals(this.y, 0.0f);
    }

    public boolean hasZeroX() {
        return this.nearlyEquals(this.x, 0.0f);
    }

    public boolean isXPositive() {
        // Strictly at or beyond the tolerance: an x of 0.00005 counts as zero for hasZeroX and is
        // not positive here.
        return this.x >= 1.0E-4f;
    }

    private boolean nearlyEquals(float expected, float actual) {
        return Math.abs(expected - actual) < 1.0E-4f;
    }
}
