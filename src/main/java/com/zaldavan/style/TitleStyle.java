package com.zaldavan.style;

/**
 * The caption of a chart element (a title, an axis title or a scale caption): its text and whether
 * it is shown. The host says where it goes.
 */
class TitleStyle
{
    private final Host host;
    private final Document2 document;
    private SeriesTitle text;
    private boolean enabled = true;
    private ShapeStyle style = new ShapeStyle();
    private final SeriesGroup textStyle = new SeriesGroup();
    private PlotArea layout;

    TitleStyle(Host host, Document2 document)
    {
        this.host = host;
        this.document = document;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Null until text is given; hosts then fill in their default caption.
     */
    SeriesTitle getText()
    {
        return this.text;
    }

    void setText(SeriesTitle text)
    {
        this.text = text;
    }

    /** Sets a literal caption text. */
    void setText(String text)
    {
        this.text = new SeriesTitle();
        this.text.setLiteralText(text);
    }

    /** The caption's shape properties (c:spPr). */
    ShapeStyle getStyle()
    {
        return this.style;
    }

    void setStyle(ShapeStyle style)
    {
        this.style = style;
    }

    /** The caption's text properties (c:txPr). */
    SeriesGroup getTextStyle()
    {
        return this.textStyle;
    }

    /** The manual layout (c:layout), or null. */
    PlotArea getLayout()
    {
        return this.layout;
    }

    void setLayout(PlotArea layout)
    {
        this.layout = layout;
    }

    /** Whether the caption may overlap the plot; the host keeps it. */
    boolean isOverlay()
    {
        return this.host.isOverlay();
    }

    void setOverlay(boolean overlay)
    {
        this.host.setOverlay(overlay);
    }
}
