package com.zaldavan.style;

/**
 * Adds nothing to FillStyle; it exists as a separate type for the marker slot.
 */
class MarkerStyle extends FillStyle
{
    MarkerStyle(int alignment, int zero, PathItem bias)
    {
        super(alignment, zero, bias);
    }
}
