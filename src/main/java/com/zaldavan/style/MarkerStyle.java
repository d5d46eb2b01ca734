package com.zaldavan.style;

/**
 * Adds nothing to DataPointStyle; it exists as a separate type for the marker slot.
 */
class MarkerStyle extends DataPointStyle
{
    MarkerStyle(int alignment, int zero, PathItem bias)
    {
        super(alignment, zero, bias);
    }
}
