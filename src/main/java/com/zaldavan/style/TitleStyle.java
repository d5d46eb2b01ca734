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
}
