/*
 * A table of style entries for style numbers 1 to 48, where a lookup falls back to the nearest
 * populated lower number.
 */
package com.zaldavan.style;

class StyleArray
{
    private StyleEntry2[] entries;

    StyleArray()
    {
        entries = new StyleEntry2[49];
    }

    StyleEntry2 find(int headerStyle)
    {
        checkRange(headerStyle);
        StyleEntry2 result = null;

        // Walks down from the requested number and stops at the first non-null slot; slot 0 is
        // never read, and null comes back if nothing at or below is filled.
        for (int chartProperty = headerStyle; chartProperty >= 1 && result == null; chartProperty--)
            result = entries[chartProperty];

        return result;
    }

    void put(int headerStyle, StyleEntry2 entry)
    {
        checkRange(headerStyle);
        entries[headerStyle] = entry;
    }

    private static void checkRange(int headerStyle)
    {
        if (headerStyle >= 1 && headerStyle <= 48)
            return;

        throw new IllegalArgumentException("Style must be in range between 1 and 48 inclusive.");
    }
}
