package imaging;

public abstract class DocumentSettings extends DocumentOptionsBase implements Descriptive {

    /**
     * Starts false, unlike visible.
     */
    private boolean enabled;

    /**
     * Gets or sets a value indicating whether a document object is visible.
     */
    private boolean visible = true;

    /**
     * Gets or sets the unique name of the document object, if any.
     */
    private String name;

    private String label;

    /**
     * The default lies inside the 0 to 100 range the setter enforces.
     */
    private int fontSize = 95;
    private boolean locked;

    private String keywords;
    private ObjectAttributes options = new ObjectAttributes();

    /**
     * Gets or sets a custom style visitor.
     */
    private ResourceVisitor style = NoOpVisitor.INSTANCE;

    /**
     * Gets or sets where warnings go; none are kept by default.
     */
    private Paint2 listener = NoOpListener.INSTANCE;

    /**
     * Gets or sets a value indicating whether the document object is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Gets or sets a value indicating whether a document object is visible.
     */
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Gets or sets the unique name of the document object, if any.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets or sets the label, if any.
     */
    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Gets or sets the value, which lies in the range 0 to 100.
     */
    public int getFontSize() {
        return fontSize;
    }

    /**
     * Both bounds are inclusive; an out-of-range value throws and leaves the size unchanged.
     */
    public void setFontSize(int value) {
        if (value < 0 || value > 100) {
            throw new IllegalArgumentException("value");
        }
        fontSize = value;
    }

    /**
     * Gets a value indicating whether the content is locked.
     */
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Gets or sets keywords.
     */
    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Gets or sets a custom object attributes for the object.
     */
    public ObjectAttributes getOptions() {
        return options;
    }

    /**
     * Null is replaced by empty attributes, so getOptions never returns null.
     */
    public void setOptions(ObjectAttributes value) {
        this.options = value == null ? new ObjectAttributes() : value;
    }

    /**
     * Gets or sets a custom style visitor; a missing one falls back to the default.
     */
    public ResourceVisitor getStyle() {
        // setStyle accepts null; the getter swaps in the no-op visitor on first read.
        if (style == null) {
            style = NoOpVisitor.INSTANCE;
        }
        return style;
    }

    public void setStyle(ResourceVisitor style) {
        this.style = style;
    }

    public Paint2 getListener() {
        return listener;
    }

    public void setListener(Paint2 listener) {
        // Null is replaced by the no-op listener, so getListener never returns null.
        this.listener = listener == null ? NoOpListener.INSTANCE : listener;
    }
}
