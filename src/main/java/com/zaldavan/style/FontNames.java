package com.zaldavan.style;

/**
 * The fonts of a table style's conditional formatting (the nested run properties that
 * SprmReader3.readNestedStory reads into each override).
 */
final class FontNames {
    /**
     * The same four run-font keys that FontScheme.applyFonts resolves.
     */
    private static final int[] FONT_KEYS = new int[] { 230, 235, 240, 270 };

    private FontNames() { }

    /**
     * True when one of the style's conditional overrides sets a font of its own: the binary style
     * output writes no run properties for the overrides, so such a font would be lost and the table
     * is written with its own properties instead of its style's (CharRunState).
     */
    static boolean hasMissingFont(Sheet style) {
        for (TableFormat override : style.getOverrides()) {
            BorderProperties run = override.getShadingProps();
            // An override without run properties cannot set a font.
            if (run == null)
                continue;
            for (int key : FONT_KEYS) {
                // Any value counts, a theme reference as much as a plain name.
                if (run.getObject(key) != null)
                    return true;
            }
        }
        return false;
    }
}
