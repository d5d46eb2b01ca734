package com.zaldavan.style;

/**
 * Bundles the frame, fill and marker styles for one style number. The fill and marker may be null.
 */
class StyleEntry2
{
    private FrameStyle frame;
    private FrameStyle fill;
    private MarkerStyle marker;

    StyleEntry2(FrameStyle frame)
    {
        this(frame, null, null);
    }

    StyleEntry2(FrameStyle frame, FrameStyle fill, 
        MarkerStyle marker)
    {
        this.frame = frame;
        this.fill = fill;
        this.marker = marker;
    }

    FrameStyle getFrame()
    {
        return frame;
    }

    FrameStyle getFill()
    {
        return fill;
    }

    MarkerStyle getMarker()
    {
        return marker;
    }
}
