package imaging;

/**
 * Represents rectangular object.
 */
public class RectangleShape extends GradientBase {
    // Fields
    private double scale;
    private ArgbColor startStyle;
    private boolean scaleEnabled;
    private Rect bounds;
    private ArgbColor endStyle;

    /**
     * Initializes a new instance of {@link RectangleShape} class.
     *
     * @param bounds     Rectangle bounds.
     * @param endStyle   End fill style.
     * @param startStyle Start fill style.
     */
    public RectangleShape(Rect bounds, ArgbColor endStyle, ArgbColor startStyle) {
        // Fields are reset before the setters run. Zero width or height is rejected before
        // anything is stored.
        super(3);
        this.scale = 0.0;
        this.startStyle = ArgbColor.TRANSPARENT;
        this.bounds = Rect.EMPTY;
        this.endStyle = ArgbColor.TRANSPARENT;
        // The check uses exact float equality, so only an exact zero is rejected.
        if (bounds.getWidth() == 0.0f || bounds.getHeight() == 0.0f)
            throw new IllegalArgumentException(StringUtils2.format("Rectangle '{0}' cannot have a width or height equal to 0.", new Object[]{bounds}));
        this.setBounds(bounds);
        this.setEndStyle(endStyle);
        this.setStartStyle(startStyle);
    }

    /**
     * Initializes a new instance of {@link RectangleShape} class.
     *
     * @param rect Rectangle bounds.
     */
    public RectangleShape(Rect rect) {
        this(rect, ArgbColor.TRANSPARENT, ArgbColor.TRANSPARENT);
    }

    /**
     * Initializes a new instance of {@link RectangleShape} class.
     *
     * @param rect  Rectangle bounds.
     * @param scale Current scale.
     * @param scaleEnabled Indicating whether scale is enabled.
     */
    public RectangleShape(Rect rect, double scale, boolean scaleEnabled) {
        // Scale defaults to 0 and scale disabled unless this constructor is used.
        this(rect, ArgbColor.TRANSPARENT, ArgbColor.TRANSPARENT);

        this.scale = scale;
        this.scaleEnabled = scaleEnabled;
    }

    /**
     * Returns rectangle bounds.
     */
    public Rect getBounds() {
        return bounds;
    }
    /**
     * Sets rectangle bounds.
     *
     * @param value Rectangle bounds.
     */
    public void setBounds(Rect value) {
        bounds = value;
    }

    /**
     * Returns end gradient color.
     */
    public ArgbColor getEndStyle() {
        return endStyle;
    }
    /**
     * Defines end gradient color.
     *
     * @param value End gradient color.
     */
    public void setEndStyle(ArgbColor value) {
        // Null colors are rejected. Use ArgbColor.TRANSPARENT for no color.
        if (value == null)
            throw new IllegalArgumentException("value");
        endStyle = value;
    }

    /**
     * Returns start gradient color.
     */
    public ArgbColor getStartStyle() {
        return startStyle;
    }
    /**
     * Defines start gradient color.
     *
     * @param value Start gradient color.
     */
    public void setStartStyle(ArgbColor value) {
        if (value == null)
            throw new IllegalArgumentException("value");
        startStyle = value;
    }

    /**
     * Returns current scale.
     */
    public double getScale() {
        return scale;
    }

    /**
     * Renders the object using the specified stream filter.
     *
     * @param filter The object which manages the rendering process.
     */
    @Override
    public void render(StreamFilter2 filter) throws Exception {
        // The filter replaces both colors in place before the base class renders.
        endStyle = filter.apply(endStyle);
        startStyle = filter.apply(startStyle);
        super.render(filter);
    }
}
