package com.zaldavan.style;

/**
 * Adds nothing to FrameStyle; it exists as a separate type for the marker slot.
 */
class MarkerStyle extends FrameStyle
{
    MarkerStyle(int alignment, int zero, PathItem bias)
    {
        super(alignment, zero, bias);
    }
}
