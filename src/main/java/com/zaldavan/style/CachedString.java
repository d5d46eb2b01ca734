package com.zaldavan.style;

import imaging.Font2;
import imaging.FontFactory;

// Caches, per character, whether the named font can render it.
class CachedString
{
    private imaging.Font2 font;
    private boolean[] allowedCache;

    /**
     * The font is looked up once. The answer for every 16-bit code unit is computed up front, so
     * construction costs 65536 glyph lookups.
     */
    CachedString(String text)
    {
        font = FontFactory
                .getInstance()
                .findFontByName(text, 0);
        int cacheSize = 65536;
        allowedCache = new boolean[cacheSize];

        for (int i = 0; i < cacheSize; i++)
            allowedCache[i] = computeAllowed(i);
    }


    boolean isAllowed(int value)
    {
        // Values from 65536 up are not cached and are computed again on each call.
        return value < allowedCache.length
            ? allowedCache[value]
            : computeAllowed(value);
    }

    // the accessor for the font
    imaging.Font2 getFont()
    {
        return font;
    }

    // control characters are always allowed, as is everything when no font was found
    private boolean computeAllowed(int value)
    {
        return isControl(value)
                || font == null
                || font.getGlyphTable().getGlyph(value) != null;
    }

    // C0 and C1 control characters
    private static boolean isControl(int value)
    {
        return (value >= 0 && value <= 31) || (value >= 128 && value <= 159);
    }
}
