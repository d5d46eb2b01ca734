/*
 * Groups up to three optional point styles (frame, fill and marker) for one style number; the
 * one-argument constructor leaves fill and marker null, so the getters can return null.
 */
package com.zaldavan.style;

class StyleEntry2
{
    private DataPointStyle frame;
    private DataPointStyle fill;
    private MarkerStyle marker;

    StyleEntry2(DataPointStyle frame)
    {
        this(frame, null, null);
    }

    StyleEntry2(DataPointStyle frame, DataPointStyle fill, 
        MarkerStyle marker)
    {
        this.frame = frame;
        this.fill = fill;
        this.marker = marker;
    }

    DataPointStyle getFrame()
    {
        return frame;
    }

    DataPointStyle getFill()
    {
        return fill;
    }

    MarkerStyle getMarker()
    {
        return marker;
    }
}
