/*
 * A TitleStyle whose enabled state always reads false and ignores attempts to change it.
 */
package com.zaldavan.style;

class FlatSeriesView extends TitleStyle
{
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
}
