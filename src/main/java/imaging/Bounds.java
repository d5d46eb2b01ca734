package imaging;

import java.awt.geom.Rectangle2D;

/** A float rectangle: its left-top corner and its size. */
public final class Bounds {
    /**
     * Shared instance that intersect returns when there is no overlap.
     */
    public static final Bounds EMPTY = new Bounds();

    private final float x;
    private final float y;
    private final float width;
    private final float height;

    public Bounds() {
        this(0.0F, 0.0F, 0.0F, 0.0F);
    }

    public Bounds(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** From a location packed by PackedPointF and a size packed by FloatPairBits. */
    public Bounds(long location, long size) {
        this(PackedPointF.getX(location), PackedPointF.getY(location), FloatPairBits.lowFloat(size),
            FloatPairBits.highFloat(size));
    }

    /** From the four edges. */
    public static Bounds of(float left, float top, float right, float bottom) {
        // A right edge left of the left edge gives a negative width, which isEmpty reports as
        // empty.
        return new Bounds(left, top, right - left, bottom - top);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getLeft() {
        return x;
    }

    public float getTop() {
        return y;
    }

    public float getRight() {
        return x + width;
    }

    public float getBottom() {
        return y + height;
    }

    /**
     * The min and max getters stay correct for negative sizes, where getLeft and getRight would
     * swap.
     */
    public float getMinX() {
        return Math.min(x, x + width);
    }

    public float getMinY() {
        return Math.min(y, y + height);
    }

    public float getMaxX() {
        return Math.max(x, x + width);
    }

    public float getMaxY() {
        return Math.max(y, y + height);
    }

    public float getCenterX() {
        return x + width / 2;
    }

    public float getCenterY() {
        return y + height / 2;
    }

    /** The left-top corner, packed by PackedPointF. */
    public long getLocation() {
        return PackedPointF.pack(x, y);
    }

    /** The width and height, packed by FloatPairBits. */
    public long getSize() {
        return FloatPairBits.packFloats(width, height);
    }

    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    public boolean contains(Bounds other) {
        return other.x >= x && other.y >= y && other.getRight() <= getRight() && other.getBottom() <= getBottom();
    }

    /** Whether the packed point lies inside, edges included. */
    public boolean contains(long point) {
        float px = PackedPointF.getX(point);
        float py = PackedPointF.getY(point);
        return px >= x && py >= y && px <= getRight() && py <= getBottom();
    }

    public boolean intersectsWith(Bounds other) {
        // Strict comparisons mean that rectangles which only touch along an edge do not intersect.
        return other.x < getRight() && x < other.getRight() && other.y < getBottom() && y < other.getBottom();
    }

    /** This rectangle moved into the coordinates of origin's left-top corner. */
    public Bounds relativeTo(Bounds origin) {
        return new Bounds(x - origin.x, y - origin.y, width, height);
    }

    /** The overlap of a and b, or EMPTY where they do not overlap. */
    public static Bounds intersect(Bounds a, Bounds b) {
        float left = Math.max(a.x, b.x);
        float top = Math.max(a.y, b.y);
        float right = Math.min(a.getRight(), b.getRight());
        float bottom = Math.min(a.getBottom(), b.getBottom());
        // Touching edges give a zero-size rectangle on the shared edge, not EMPTY, because the
        // test is >=.
        return right >= left && bottom >= top ? of(left, top, right, bottom) : EMPTY;
    }

    /** The smallest rectangle that holds both a and b. */
    public static Bounds union(Bounds a, Bounds b) {
        // Emptiness is not checked, so an empty rectangle at the origin still stretches the union
        // out to the origin.
        return of(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.getRight(), b.getRight()),
            Math.max(a.getBottom(), b.getBottom()));
    }

    /** bounds grown by dx on the left and the right and by dy on the top and the bottom. */
    public static Bounds expand(Bounds bounds, float dx, float dy) {
        // For example, (10, 10, 20, 20) grown by 2 and 3 gives (8, 7, 24, 26). Negative amounts
        // shrink it.
        return new Bounds(bounds.x - dx, bounds.y - dy, bounds.width + 2 * dx, bounds.height + 2 * dy);
    }

    public static boolean isSame(Bounds a, Bounds b) {
        // Two nulls count as the same.
        return a == b || a != null && a.equals(b);
    }

    /** This rectangle in whole units, its corner and size truncated. */
    public Rect toRect() {
        // The casts truncate toward zero, so x -1.5 becomes -1 and width 2.9 becomes 2.
        return new Rect((int) x, (int) y, (int) width, (int) height);
    }

    public static Rectangle2D.Float toRectangle(Bounds bounds) {
        return new Rectangle2D.Float(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Bounds)) {
            return false;
        }
        Bounds b = (Bounds) o;
        return b.x == x && b.y == y && b.width == width && b.height == height;
    }

    @Override
    public int hashCode() {
        return ((Float.hashCode(x) * 31 + Float.hashCode(y)) * 31 + Float.hashCode(width)) * 31 + Float.hashCode(height);
    }

    @Override
    public String toString() {
        return "{X=" + x + ",Y=" + y + ",Width=" + width + ",Height=" + height + "}";
    }
}
