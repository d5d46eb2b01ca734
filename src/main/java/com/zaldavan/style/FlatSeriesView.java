package com.zaldavan.style;

/**
 * A label view that is always disabled; setEnabled ignores its argument.
 */
class FlatSeriesView extends TitleStyle
{
    private final ShapeStyle style = new ShapeStyle();
    private final SeriesGroup textStyle = new SeriesGroup();
    private PlotArea layout;

    FlatSeriesView(Host host, Document2 xml)
    {
        super(host, xml);
    }

    @Override
    public boolean isEnabled()
    {
        return false;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
    }

    /** The label's shape properties (c:spPr); written only when not empty. */
    ShapeStyle getStyle()
    {
        return style;
    }

    /** The label's text properties (c:txPr); written only when not empty. */
    SeriesGroup getTextStyle()
    {
        return textStyle;
    }

    /** The manual layout (c:layout), or null. */
    PlotArea getLayout()
    {
        return layout;
    }

    void setLayout(PlotArea value)
    {
        layout = value;
    }
}
