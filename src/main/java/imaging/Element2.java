package imaging;

/**
 * A named drawing primitive placed at a packed position, drawn with a fill and a line color.
 */
public abstract class Element2 extends Drawable {
    private long position;
    private String name;
    private ArgbColor fill;
    private ArgbColor lineColor;

    /**
     * There are no setters, so these values are fixed once built. A copy shares the colour
     * objects.
     */
    protected Element2(long position, String name, ArgbColor fill, ArgbColor lineColor) {
        this.position = position;
        this.name = name;
        this.fill = fill;
        this.lineColor = lineColor;
    }

    public long getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public ArgbColor getFill() {
        return fill;
    }

    public ArgbColor getLineColor() {
        return lineColor;
    }

    /** The area the primitive covers. */
    public abstract Bounds getBounds();
}
