package com.zaldavan.style;

/**
 * One slot of a chart style number: the style key and the fill resource indices and colors that
 * series cycle through.
 */
class IndexedStyle
{
    private final int key;
    private final int[] fillIndices;
    private final PathItem[] colors;

    IndexedStyle(int key, int[] fillIndices, PathItem[] colors)
    {
        this.key = key;
        // The arrays are kept as given, not copied, so the caller's changes show through the
        // getters.
        this.fillIndices = fillIndices;
        this.colors = colors;
    }

    int getKey()
    {
        return key;
    }

    int[] getFillIndices()
    {
        return fillIndices;
    }

    PathItem[] getColors()
    {
        return colors;
    }
}
