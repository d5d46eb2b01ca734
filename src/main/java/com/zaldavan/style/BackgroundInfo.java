package com.zaldavan.style;

import imaging.ArgbColor;

/**
 * Shading: a pattern drawn in the foreground colour over the background colour, with the theme
 * colours that the file gave for them. Both colours are automatic (transparent) and the pattern is
 * clear (0) until set.
 */
class BackgroundInfo
{
    private int pattern;
    private ArgbColor foregroundColor = ArgbColor.TRANSPARENT;
    private ArgbColor backgroundColor = ArgbColor.TRANSPARENT;
    private String themeColor;
    private String themeShade;
    private String themeTint;
    private String themeFill;
    private String themeFillShade;
    private String themeFillTint;

    int getPattern()
    {
        return pattern;
    }

    void setPattern(int value)
    {
        pattern = value;
    }

    ArgbColor getForegroundColor()
    {
        return foregroundColor;
    }

    void setForegroundColor(ArgbColor value)
    {
        foregroundColor = value;
    }

    ArgbColor getBackgroundColor()
    {
        return backgroundColor;
    }

    void setBackgroundColor(ArgbColor value)
    {
        backgroundColor = value;
    }

    void setThemeColor(String value)
    {
        themeColor = value;
    }

    void setThemeShade(String value)
    {
        themeShade = value;
    }

    void setThemeTint(String value)
    {
        themeTint = value;
    }

    void setThemeFill(String value)
    {
        themeFill = value;
    }

    void setThemeFillShade(String value)
    {
        themeFillShade = value;
    }

    void setThemeFillTint(String value)
    {
        themeFillTint = value;
    }

    /**
     * Clear pattern and automatic colours: nothing to draw.
     */
    boolean isEmpty()
    {
        return pattern == 0 && foregroundColor.isTransparent() && backgroundColor.isTransparent();
    }

    boolean isSet()
    {
        return !isEmpty();
    }

    @Override
    public boolean equals(Object o)
    {
        // A null argument fails the instanceof test and gives false.
        if (!(o instanceof BackgroundInfo))
            return false;
        BackgroundInfo b = (BackgroundInfo) o;
        return pattern == b.pattern && foregroundColor.equals(b.foregroundColor) && backgroundColor.equals(b.backgroundColor)
                && java.util.Objects.equals(themeColor, b.themeColor) && java.util.Objects.equals(themeShade, b.themeShade)
                && java.util.Objects.equals(themeTint, b.themeTint) && java.util.Objects.equals(themeFill, b.themeFill)
                && java.util.Objects.equals(themeFillShade, b.themeFillShade) && java.util.Objects.equals(themeFillTint, b.themeFillTint);
    }

    @Override
    public int hashCode()
    {
        // Only the pattern and the two colours feed the hash. Equal objects match on these too, so
        // this stays consistent with equals, which also compares the theme strings.
        return (pattern * 31 + foregroundColor.hashCode()) * 31 + backgroundColor.hashCode();
    }

    /** Patterns 14 to 25 are the hatch patterns (horizontal, vertical, diagonal, cross lines). */
    static boolean isHatchPattern(int pattern)
    {
        return pattern >= 14 && pattern <= 25;
    }

    /** Each channel of the foreground over the background, the foreground taking the given share. */
    static ArgbColor blend(ArgbColor foreground, ArgbColor background, double share)
    {
        int fore = foreground.getArgb();
        int back = background.getArgb();
        int result = 0;
        // All four bytes are mixed, alpha included. For example, a share of 0.25 with channels 200
        // over 100 gives 200 * 0.25 + 100 * 0.75 = 125.
        for (int shift = 0; shift < 32; shift += 8)
        {
            int channel = (int) Math.round(((fore >>> shift) & 0xFF) * share + ((back >>> shift) & 0xFF) * (1 - share));
            // With a share from 0 to 1 each channel stays within 0 to 255, and the mask keeps the
            // result to its own byte.
            result |= (channel & 0xFF) << shift;
        }
        return new ArgbColor(result);
    }
}
