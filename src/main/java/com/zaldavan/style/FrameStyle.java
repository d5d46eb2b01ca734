package com.zaldavan.style;

/**
 * One slot of a chart style number: the style key, the fill resource indices and the colors that
 * series cycle through, and a base value (zero where the style sets none). A single index or
 * color is held as a one-entry list; a null color gives no list.
 */
class FrameStyle
{
    private final int key;
    private final int[] fillIndices;
    private final PathItem[] colors;
    private final double baseValue;

    FrameStyle(int key, int fillIndex, PathItem color)
    {
        this(key, fillIndex, color, 0.0);
    }

    FrameStyle(int key, int fillIndex, PathItem color, double baseValue)
    {
        this(key, new int[] { fillIndex }, color, baseValue);
    }

    FrameStyle(int key, int[] fillIndices, PathItem color)
    {
        this(key, fillIndices, color, 0.0);
    }

    private FrameStyle(int key, int[] fillIndices, PathItem color, double baseValue)
    {
        this(key, fillIndices, color == null ? null : new PathItem[] { color }, baseValue);
    }

    FrameStyle(int key, int[] fillIndices, PathItem[] colors)
    {
        this(key, fillIndices, colors, 0.0);
    }

    FrameStyle(int key, int[] fillIndices, PathItem[] colors, double baseValue)
    {
        this.key = key;
        this.fillIndices = fillIndices;
        this.colors = colors;
        this.baseValue = baseValue;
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

    double getBaseValue()
    {
        return baseValue;
    }
}
