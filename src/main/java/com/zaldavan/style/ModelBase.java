/*
 * Base for chart model parts. It keeps the owning style registry and a style name, and getStyle
 * looks that name up in the chart family on every call.
 */
package com.zaldavan.style;

abstract class ModelBase
{
    private String styleName;
    ModelBase(StyleRegistry2 doc ){
        this.document = doc;
    }
    public String getStyleName()
    {
        return styleName;
    }

    public void setStyleName(String styleName)
    {
        this.styleName = styleName;
    }

    public ChartStyle getStyle()
    {
        return (ChartStyle)document.findStyle(getStyleName(), "chart");
    }

    public StyleRegistry2 getDocument()
    {
        return document;
    }

    protected StyleRegistry2 document;
}
