package imaging;

/**
 * Represents drawing style of the outline.
 */
class DrawStyle {
    // Fields
    private int alpha;

    private int opacity;
    private boolean visible;
    private int width;
    private int gap;
    private boolean dashed;
    private boolean shadowed;
    private Paint2 pattern;
    private int layer;
    private boolean enabled;

    /**
     * Initializes a new instance of {@link DrawStyle} class.
     */
    public DrawStyle() {
        // Defaults are fully opaque (100), visible, with a width of 220 and no gap.
        alpha = 0;
        opacity = 100;
        visible = true;
        width = 220;
        gap = 0;
    }

    /**
     * Alpha value.
     */
    public int getAlpha() {
        return alpha;
    }
    /**
     * Alpha value.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Opacity. A value between 0 and 100 including.
     */
    public int getOpacity() {
        return opacity;
    }
    /**
     * Opacity. A value between 0 and 100 including.
     */
    public void setOpacity(int value) {
        if (value < 0 || value > 100)
            throw new IllegalArgumentException("value");
        opacity = value;
    }

    /**
     * Whether shape is visible.
     */
    public boolean isVisible() {
        return visible;
    }
    /**
     * Whether shape is visible.
     */
    public void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Thickness of the line.
     */
    public int getWidth() {
        return width;
    }
    /**
     * Thickness of the line. A positive value is required.
     */
    public void setWidth(int value) {
        if(value <= 0)
            throw new IllegalArgumentException("value");
        width = value;
    }

    /**
     * Gap length for the dashed line. A non-negative value is required.
     */
    public int getGap() {
        return gap;
    }
    /**
     * Gap length for the dashed line. A non-negative value is required.
     */
    public void setGap(int value) {
        if (value < 0)
            throw new IllegalArgumentException("Parameter name: value");
        gap = value;
    }

    /**
     * Whether the line is dashed.
     */
    public boolean isDashed() {
        return dashed;
    }
    /**
     * Whether the line is dashed.
     */
    public void setDashed(boolean value) {
        dashed = value;
    }

    /**
     * Pattern.
     */
    public Paint2 getPattern() {
        return pattern;
    }
    /**
     * Pattern.
     */
    public void setPattern(Paint2 value) {
        pattern = value;
    }

    /**
     * Layer.
     */
    public int getLayer() {
        return layer;
    }
    /**
     * Layer.
     */
    public void setLayer(int value) {
        layer = value;
    }

    /**
     * Whether the shape must have a shadow.
     */
    public boolean isShadowed() {
        return shadowed;
    }
    /**
     * Whether the shape must have a shadow.
     */
    public void setShadowed(boolean value) {
        shadowed = value;
    }

    /**
     * Whether the drawing of the shape is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }
    /**
     * Whether the drawing of the shape is enabled.
     */
    public void setEnabled(boolean value) {
        enabled = value;
    }
}
