package com.zaldavan.style;

import imaging.ArgbColor;

/**
 * Maps a color and reports an alpha value.
 */
interface PathItem
{
    ArgbColor mapColor(ArgbColor color);
    int getAlpha();
}
