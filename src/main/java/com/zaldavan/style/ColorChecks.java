package com.zaldavan.style;

import imaging.ArgbColor;

/**
 * Brings colors to one form before they are stored, so that equal colors compare and hash alike.
 */
final class ColorChecks
{
    private ColorChecks()
    {
    }

    /** A missing color stands for no color: TRANSPARENT. */
    static ArgbColor normalize(ArgbColor color)
    {
        // With null mapped to TRANSPARENT, stored colors can be compared and hashed without null
        // checks.
        return color == null ? ArgbColor.TRANSPARENT : color;
    }
}
