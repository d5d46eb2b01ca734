package imaging;

/**
 * A path gradient brush (kind 4): colors run from the center color at the center point out to the
 * surrounding colors on the boundary path. The center point is packed as two floats.
 */
public class TextureBrushObject extends GradientBase {
    private Path image;
    /**
     * The center holds x and y packed together; with no setter, it is fixed at construction.
     */
    private long center;
    private ArgbColor color;
    private ArgbColor[] points;

    public TextureBrushObject(Path image, long center) {
        super(4);
        this.image = image;
        this.center = center;
    }

    /** The boundary path. */
    public Path getImage() {
        return image;
    }

    public void setImage(Path value) {
        image = value;
    }

    public long getCenter() {
        return center;
    }

    /** The center color. */
    public ArgbColor getColor() {
        return color;
    }

    public void setColor(ArgbColor value) {
        this.color = value;
    }

    /** The surrounding colors, one per boundary point. */
    public ArgbColor[] getPoints() {
        return points;
    }

    public void setPoints(ArgbColor[] value) {
        this.points = value;
    }

    @Override
    public void render(StreamFilter2 filter) throws Exception {
        if (color != null)
            color = filter.apply(color);
        if (points != null) {
            for (int i = 0; i < points.length; i++)
                points[i] = filter.apply(points[i]);
        }
        // The base only filters stops when there are any.
        if (getStops() != null)
            super.render(filter);
    }
}
