package com.zaldavan.style;

import imaging.ArgbColor;

/**
 * Reads and writes the hexadecimal values of the word processing markup: long hex numbers, revision
 * ids, colours and the font signature and panose bytes.
 */
class BorderTypeMapper
{
    /**
     * Up to eight hex digits as an int; "FFFFFFFF" gives -1.
     */
    static int parseHex(String value)
    {
        return (int) Long.parseLong(value.trim(), 16);
    }

    /**
     * An int value as eight upper-case hex digits.
     */
    static String formatRsid(Object value)
    {
        return String.format("%08X", (Integer) value);
    }

    /**
     * The four bytes at offset, the lowest first, as eight upper-case hex digits.
     */
    static String formatUInt32(byte[] data, int offset)
    {
        int value = (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
        return String.format("%08X", value);
    }

    /**
     * Stores hex digits as four bytes at offset, the lowest first.
     */
    static void parseSigAt(String hex, byte[] data, int offset)
    {
        int value = parseHex(hex);
        for (int i = 0; i < 4; i++)
            data[offset + i] = (byte) (value >>> (8 * i));
    }

    /**
     * Stores each pair of hex digits as one byte, from offset on.
     */
    static void parsePanoseAt(String hex, byte[] data, int offset)
    {
        for (int i = 0; i + 1 < hex.length() && offset + i / 2 < data.length; i += 2)
            data[offset + i / 2] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
    }

    static String bytesToHex(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }

    /**
     * "auto" is the automatic colour (transparent); otherwise six hex digits RRGGBB.
     */
    static ArgbColor parseColorValue(String value)
    {
        if (value == null || "auto".equalsIgnoreCase(value.trim()))
            return ArgbColor.TRANSPARENT;
        return new ArgbColor(0xFF000000 | Integer.parseInt(value.trim(), 16));
    }

    static String colorToString(ArgbColor color)
    {
        return color.isTransparent() ? "auto" : String.format("%06X", color.getArgb() & 0xFFFFFF);
    }

    /**
     * The decimal value, or 0 where value is no whole number.
     */
    static int tryParseInt(String value)
    {
        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (RuntimeException e)
        {
            return 0;
        }
    }

    private static final String[] THEME_FONTS = { "majorAscii", "majorBidi", "majorEastAsia", "majorHAnsi",
            "minorAscii", "minorBidi", "minorEastAsia", "minorHAnsi" };

    /**
     * Sets the font property id of the run from a font name or, with isTheme, from a theme font
     * name: "majorAscii" gives theme font 0x10001 and "minorHAnsi" 0x20004 (kinds 1 ascii, 2 bidi,
     * 3 east Asian, 4 high ANSI). An unknown theme font name sets nothing.
     */
    static void mapBorder(BorderProperties props, int id, String value, boolean isTheme)
    {
        if (!isTheme)
        {
            props.setValue(id, FontRef.create(value));
            return;
        }
        for (int i = 0; i < THEME_FONTS.length; i++)
        {
            if (THEME_FONTS[i].equals(value))
            {
                props.setValue(id, FontRef.create(((i / 4 + 1) << 16) | (i % 4 + 1)));
                return;
            }
        }
    }

    /**
     * True for the on/off values of the markup: true, false, on, off, 1 and 0.
     */
    static boolean isOnOffValue(String value)
    {
        return "true".equals(value) || "false".equals(value) || "on".equals(value) || "off".equals(value)
                || "1".equals(value) || "0".equals(value);
    }
}
