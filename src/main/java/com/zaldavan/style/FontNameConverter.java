package com.zaldavan.style;

/**
 * Turns a theme font name of the markup into the theme font id that a font reference stores:
 * "majorAscii" gives 0x10001 and "minorHAnsi" 0x20004 (high word 1 major, 2 minor; low word 1 ascii,
 * 2 bidi, 3 east Asian, 4 high ANSI).
 */
class FontNameConverter {
    private static final String[] THEME_FONTS = { "majorAscii", "majorBidi", "majorEastAsia", "majorHAnsi",
            "minorAscii", "minorBidi", "minorEastAsia", "minorHAnsi" };

    /**
     * An unknown name throws, as the markup allows none.
     */
    static int convert(String name) {
        for (int i = 0; i < THEME_FONTS.length; i++) {
            if (THEME_FONTS[i].equals(name)) {
                // For "minorHAnsi" at index 7: 7 / 4 + 1 = 2 goes in the high word and 7 % 4 + 1 =
                // 4 in the low word, which gives 0x20004.
                return ((i / 4 + 1) << 16) | (i % 4 + 1);
            }
        }
        throw new IllegalArgumentException("Unknown theme font: " + name);
    }

    /**
     * The markup name of a theme font id; the reverse of convert.
     */
    static String getName(int theme) {
        // A negative id gives a kind below 1 and throws.
        int kind = theme >> 16, slot = theme & 0xFFFF;
        if (kind < 1 || kind > 2 || slot < 1 || slot > 4) {
            throw new IllegalArgumentException("Unknown theme font: " + theme);
        }
        // For 0x10003: (1 - 1) * 4 + 3 - 1 = 2, which is "majorEastAsia".
        return THEME_FONTS[(kind - 1) * 4 + slot - 1];
    }
}
