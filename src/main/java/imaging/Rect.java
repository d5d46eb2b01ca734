package imaging;

import java.awt.Rectangle;

/**
 * An integer rectangle: left and top, width and height (layout units or pixels). Right and bottom
 * are exclusive: left + width and top + height.
 */
public final class Rect
{
    /**
     * Shared and immutable, so intersect can return it directly.
     */
    public static final Rect EMPTY = new Rect();

    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public Rect()
    {
        this(0, 0, 0, 0);
    }

    public Rect(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * From a packed location (PackedPoint) and a packed size (PackedDimension).
     */
    public Rect(long location, long size)
    {
        this(PackedPoint.getX(location), PackedPoint.getY(location), PackedDimension.getWidth(size), PackedDimension.getHeight(size));
    }

    public static Rect fromLTRB(int left, int top, int right, int bottom)
    {
        // A right before left gives a negative width, which isEmpty treats as empty.
        return new Rect(left, top, right - left, bottom - top);
    }

    /**
     * The overlap of two rectangles, or EMPTY when they do not overlap.
     */
    public static Rect intersect(Rect a, Rect b)
    {
        int left = Math.max(a.getLeft(), b.getLeft());
        int top = Math.max(a.getTop(), b.getTop());
        int right = Math.min(a.getRight(), b.getRight());
        int bottom = Math.min(a.getBottom(), b.getBottom());
        // Touching rectangles give a zero-width result, not EMPTY: 0,0,10,10 and 10,0,10,10 give
        // 10,0,0,10.
        return right < left || bottom < top ? EMPTY : fromLTRB(left, top, right, bottom);
    }

    /**
     * The smallest rectangle that holds both.
     */
    public static Rect union(Rect a, Rect b)
    {
        return fromLTRB(Math.min(a.getLeft(), b.getLeft()), Math.min(a.getTop(), b.getTop()),
            Math.max(a.getRight(), b.getRight()), Math.max(a.getBottom(), b.getBottom()));
    }

    public static boolean sameBounds(Rect a, Rect b)
    {
        return a.x == b.x && a.y == b.y && a.width == b.width && a.height == b.height;
    }

    public static Rectangle toRectangle(Rect r)
    {
        return new Rectangle(r.x, r.y, r.width, r.height);
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public int getLeft() { return x; }
    public int getTop() { return y; }
    /**
     * Exclusive edge: x 10 with width 5 gives 15.
     */
    public int getRight() { return x + width; }
    public int getBottom() { return y + height; }

    /** Packed with PackedPoint. */
    public long getTopLeft() { return PackedPoint.pack(x, y); }

    /** Packed with PackedDimension. */
    public long getSize() { return PackedDimension.pack(width, height); }

    /** The farther of the right and bottom edges. */
    public int getMaxBound() { return Math.max(getRight(), getBottom()); }

    public boolean isEmpty()
    {
        // Negative sizes count as empty, as well as zero ones.
        return width <= 0 || height <= 0;
    }

    /**
     * True when other lies wholly inside this rectangle.
     */
    public boolean contains(Rect other)
    {
        // Shared edges count as inside, and so does an empty rectangle within the bounds.
        return other.x >= x && other.y >= y && other.getRight() <= getRight() && other.getBottom() <= getBottom();
    }

    /**
     * True when the two rectangles share some area; touching edges do not count.
     */
    public boolean overlaps(Rect other)
    {
        // The comparisons are strict, so rectangles that share only an edge do not overlap.
        return other.x < getRight() && x < other.getRight() && other.y < getBottom() && y < other.getBottom();
    }

    @Override
    public boolean equals(Object o)
    {
        // Compares all four fields, so EMPTY equals any 0,0,0,0 rectangle but not other empty
        // ones.
        return o instanceof Rect && sameBounds(this, (Rect) o);
    }

    @Override
    public int hashCode()
    {
        // Built from the same four fields as equals; an overflow only wraps around.
        return ((x * 31 + y) * 31 + width) * 31 + height;
    }

    @Override
    public String toString()
    {
        return "{X=" + x + ",Y=" + y + ",Width=" + width + ",Height=" + height + "}";
    }
}
