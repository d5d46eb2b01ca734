package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Checks;
import imaging.HslColor;
import imaging.MathFunctions;
import imaging.NumberFormat2;

/// <summary>
/// Provides support for creating and blending colors.
/// </summary>
class ColorBlender
{
    /// <summary>
    /// Resolves the theme color named by defaultShadingColor in the given scheme and
    /// lightens it by backgroundPattern or darkens it by shadingColor (hex values).
    /// Returns null when the scheme or the color name is missing, or when both values are set.
    /// </summary>
    static ArgbColor createShading(Object defaultShadingColor, Object backgroundPattern, Object shadingColor, FontScheme foregroundColor) 
    {
        // Each null check returns before any lookup. Setting both adjustments is treated as
        // conflicting and also yields null.
        if (foregroundColor == null)
            return null;                    

        if ((backgroundPattern != null) && (shadingColor != null))
        {
            return null;
        }
        
        if (defaultShadingColor == null)
            return null;

        // The color name must be a String. Any other type throws ClassCastException.
        String colorName = (String)defaultShadingColor;
        ArgbColor blendedColor = foregroundColor.getColorMap().get(EnumLookup.parseSchemeColor(colorName)).resolve(foregroundColor, null);

        // The lighten value wins when both are present. An empty string counts as absent, so the
        // color is returned unchanged.
        if (Checks.hasText((String)backgroundPattern))
            blendedColor = lighten(blendedColor, NumberFormat2.parseHex((String)backgroundPattern));
        else if (Checks.hasText((String)shadingColor))
            blendedColor = darken(blendedColor, NumberFormat2.parseHex((String)shadingColor));            

        return blendedColor;
    }

    /// <summary>
    /// Lightens the original color proportionally to the specified value.
    /// The value 0 results in white color, 255 keeps the original color.
    /// </summary>
    /// <param name="aOriginal">The original color.</param>
    /// <param name="aToLighten">The lighten value.</param>
    /// <returns>The lightened color.</returns>
    static ArgbColor lighten(ArgbColor aOriginal, int aToLighten)
    {            
        // Blending factor.
        double factor = aToLighten / 255.0;
        // Rounded to two places, so a value of 191 gives 191 / 255 = 0.749, which becomes 0.75.
        factor = MathFunctions.roundToPlaces(factor, 2);

        HslColor hslColor = HslColor.fromRgb(aOriginal);

        // Moves lightness toward 1. With L = 0.4 and factor 0.75, 0.4 * 0.75 + 0.25 = 0.55.
        double newLightness = hslColor.getLightness() * factor + (1.0 - factor);

        return new HslColor(hslColor.getHue(), hslColor.getSaturation(), newLightness).toRgbBytes();            
    }

    /// <summary>
    /// Darkens the original color proportionally to the specified value.
    /// The value 0 results in black color, 255 keeps the original color.
    /// </summary>
    /// <param name="aOriginal">The original color.</param>
    /// <param name="aToDarken">The darken value.</param>
    /// <returns>The darkened color.</returns>
    static ArgbColor darken(ArgbColor aOriginal, int aToDarken)
    {
        // Blending factor.
        double factor = aToDarken / 255.0;
        factor = MathFunctions.roundToPlaces(factor, 2);

        HslColor hslColor = HslColor.fromRgb(aOriginal);

        // Scales lightness toward 0. With L = 0.4 and factor 0.75, the result is 0.3.
        double newLightness = hslColor.getLightness() * factor;

        return new HslColor(hslColor.getHue(), hslColor.getSaturation(), newLightness).toRgbBytes();
    }
}
