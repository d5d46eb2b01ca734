package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.AttributeIndex;
import imaging.Checks;
import imaging.NamedColors;
import imaging.TextBuilders;
import imaging.NumberFormat2;

class BorderTypeMapper
{
    /**
     * The characters trimmed from colour values; set to just '#' in the static block.
     */
    private static char[] hashChars;
    private static final AttributeIndex borderNames;
    
    /**
     * Characters 0 to 8 become placeholders %1 to %9. For example, char 2 becomes "%3".
     */
    static String replaceControlChars(String s) {
        // Only chars 0 to 8 are mapped, because the placeholders run from %1 to %9.
        for (int i = 0; i < 9; ++i) {
            s = s.replace(Character.toString((char)i), placeholder(i));
        }
        return s;
    }
    
    /**
     * Each control character becomes the triple "%n:primary:secondary:", indexed by its count. If
     * the next character is above 8 it is copied right after, so text must start with a control
     * char and the value arrays need one entry per triple.
     */
    static String formatOriginal(final TableStyleState placeholderText) {
        final String text = placeholderText.getTitle();
        final int[] primaryValues = placeholderText.getWidths();
        final int[] secondaryValues = placeholderText.getHeights();
        final StringBuilder sb = new StringBuilder();
        int pos = 0;
        int index = 0;
        while (pos < text.length()) {
            // The char is widened to int for placeholder, so char 0 gives "%1".
            TextBuilders.appendIfNotNull(sb, placeholder(text.charAt(pos++)));
            TextBuilders.appendIfNotNull(sb, ":");
            // Throws when there are more triples than entries in either array.
            TextBuilders.appendIfNotNull(sb, NumberFormat2.formatInt(primaryValues[index]));
            TextBuilders.appendIfNotNull(sb, ":");
            TextBuilders.appendIfNotNull(sb, NumberFormat2.formatInt(secondaryValues[index]));
            TextBuilders.appendIfNotNull(sb, ":");
            // A following printable character is copied as is.
            if (pos < text.length()) {
                final char next = text.charAt(pos);
                // '\b' is char 8, so chars 9 and above are copied as text.
                if (next > '\b') {
                    sb.append(next);
                    ++pos;
                }
            }
            ++index;
        }
        return sb.toString();
    }
    
    static String placeholder(final int i) {
        // One-based: i of 0 gives "%1".
        return imaging.StringUtils2.format("%{0}", new Object[] { i + 1 });
    }
    
    static String formatIntArray(final int[] array) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; ++i) {
            TextBuilders.appendIfNotNull(sb, NumberFormat2.formatInt(array[i]));
            sb.append(',');
        }
        if (sb.length() > 0) {
            // Drops the trailing comma. An empty array gives "".
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }
    
    static String formatUInt32(final byte[] array, final int n) {
        return Checks.toHex(array, n, 4, true);
    }
    
    static String toHexPassword(final int n) {
        return NumberFormat2.formatIntPad8(n);
    }
    
    static String formatRsid(final Object o) {
        // Only an Integer gives text; any other type, or null, gives null.
        if (o instanceof Integer) {
            return NumberFormat2.formatIntPad8((int)o);
        }
        return null;
    }
    
    static int tryParseInt(final String s) {
        return NumberFormat2.tryParseHex(s);
    }
    
    static int parseHex(final String s) {
        return NumberFormat2.parseHex(s);
    }
    
    /**
     * Keeps only the last 8 characters. An exactly 8-char string is read as hex. A shorter string
     * of digits is read as decimal and masked to 32 bits, so "10" gives 10, not 16.
     */
    static int parseHexTail(String substring) {
        final int n = 8;
        // A longer string keeps its tail: "0x12345678" gives "12345678".
        if (substring.length() > n) {
            substring = substring.substring(substring.length() - n);
        }
        if (substring.length() == n) {
            return parseHex(substring);
        }
        if (Checks.isNumber(substring)) {
            // At most 7 digits reach here, so the masked value is the number itself.
            return (int)(NumberFormat2.parseTrimmedLong(substring) & 0xFFFFFFFFL);
        }
        return parseHex(substring);
    }
    
    static void parsePanoseAt(final String s, final byte[] array, int n) {
        for (int i = 0; i < s.length(); i += 2) {
            // Reads two hex digits per byte, in order; an odd length makes substring throw.
            array[n++] = (byte)NumberFormat2.parseHex(s.substring(i, i + 2));
        }
    }
    
    static void parseSigAt(final String s, final byte[] array, final int n) {
        // Writes the bytes in reverse order: "0A0B" at n gives array[n+1]=0x0A and array[n]=0x0B.
        // The string must have even length.
        int target = n + s.length() / 2 - 1;
        for (int i = 0; i < s.length(); i += 2) {
            array[target--] = (byte)NumberFormat2.parseHex(s.substring(i, i + 2));
        }
    }
    
    static String colorToString(final ArgbColor argbColor) {
        // Transparent is written as "auto", and parseColorValue reads "auto" back as transparent.
        if (argbColor.isTransparent()) {
            return "auto";
        }
        // Drops the first two hex digits of the 8-digit ARGB value, which leaves RRGGBB.
        return NumberFormat2.formatIntPad8(argbColor.getArgb()).substring(2);
    }
    
    static ArgbColor parseColorValue(final String s) {
        final String lowerCase = s.toLowerCase();
        if ("auto".equals(lowerCase)) {
            return ArgbColor.TRANSPARENT;
        }
        // The match is case-insensitive and strips '#' first. Any value that is not six hex digits
        // falls through to the named-color lookup.
        final String trimmed = imaging.StringUtils2.trimChars(lowerCase, BorderTypeMapper.hashChars);
        if (isHexColor(trimmed)) {
            return parseRgbHex(trimmed);
        }
        return NamedColors.findColor(trimmed);
    }
    
    private static ArgbColor parseRgbHex(final String s) {
        final int hexValue = parseHex(s);
        // Only red, green and blue come from the six digits: "ff8000" gives 255, 128, 0.
        return new ArgbColor((hexValue & 0xFF0000) >> 16, (hexValue & 0xFF00) >> 8, hexValue & 0xFF);
    }
    
    private static boolean isHexColor(final String s) {
        if (s.length() != 6) {
            return false;
        }
        for (int i = 0; i < s.length(); ++i) {
            if (!Checks.isHexDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * High 16 bits become major and the low part becomes minor: 0x00020003 gives "2.3". Because %
     * is signed, a negative n gives a negative minor.
     */
    static String toVersionString(final int n) {
        // The shift is arithmetic, so a negative n gives a negative major too.
        final int major = n >> 16;
        final int minor = n % 65536;
        final String majorText = NumberFormat2.formatInt(major);
        return imaging.StringUtils2.format("{0}.{1}", new Object[] { majorText, NumberFormat2.formatIntPlain(minor) });
    }
    
    static int parseVersion(final String s) {
        int i = 0;
        if (Checks.hasText(s)) {
            final String[] parts = imaging.StringUtils2.splitOnChar(s, '.');
            final int major = NumberFormat2.parseLegacyInt(parts[0]);
            // A missing minor part counts as 0, so "2" gives 0x00020000.
            int minor = 0;
            if (parts.length > 1) {
                minor = NumberFormat2.parseLegacyInt(parts[1]);
            }
            // Assumes minor fits in 16 bits; a larger minor overlaps the major bits. Empty or
            // blank input gives 0.
            i = (major << 16 | minor);
        }
        return i;
    }
    
    static String joinLines(final byte[] array) {
        // MIME Base64 with lines of at most 76 characters, separated by '\n' alone rather than
        // "\r\n".
        return java.util.Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(array);
    }
    
    /**
     * Parses the trailing run of digits and dots, so "Heading 12" gives 12. Input with no text
     * gives Integer.MIN_VALUE.
     */
    static int parseIndex(final String s) {
        if (!Checks.hasText(s)) {
            return Integer.MIN_VALUE;
        }
        int i;
        // All the work is in the loop condition; it stops at the last char that is neither digit
        // nor dot.
        for (i = s.length() - 1; i >= 0 && ((s.charAt(i) >= '0' && s.charAt(i) <= '9') || s.charAt(i) == '.'); --i) {}
        // i + 1 is the first char of the trailing run of digits and dots.
        return NumberFormat2.parseIntPrefix(s.substring(i + 1));
    }
    
    static void mapBorder(final BorderProperties eventTag, final int n, final String s, final boolean b) {
        if (Checks.hasText(s)) {
            // With b the name goes through FontNameConverter first; blank or null text sets
            // nothing.
            eventTag.setValue(n, b ? FontRef.create(FontNameConverter.convert(s)) : FontRef.create(s));
        }
    }
    
    static boolean isOnOffValue(final String value) {
        // True for the on and the off spellings alike, so it says whether the text is a switch
        // value, not which way. The match is case-sensitive.
        return "on".equals(value) || "1".equals(value) || "true".equals(value) || "t".equals(value) || "off".equals(value) || "0".equals(value) || "false".equals(value) || "f".equals(value);
    }
    
    /**
     * Maps a border side name to a property key. start shares a key with left, and end with right.
     * An unknown name throws IllegalStateException.
     */
    static int getBorderKey(final String s) {
        // indexOf follows the order of the names in the static block, so reordering them changes
        // every case below.
        switch (BorderTypeMapper.borderNames.indexOf(s)) {
            case 0: {
                return 3110;
            }
            case 2:
            case 3: {
                return 3120;
            }
            case 1: {
                return 3130;
            }
            case 5:
            case 4: {
                return 3140;
            }
            case 6: {
                return 3150;
            }
            case 7: {
                return 3160;
            }
            case 8: {
                return 3200;
            }
            case 9: {
                return 3210;
            }
            default: {
                throw new IllegalStateException("Invalid border name.");
            }
        }
    }
    
    static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }

    static {
        // Runs before any static method can use hashChars or borderNames.
        BorderTypeMapper.hashChars = new char[] { '#' };
        borderNames = new AttributeIndex("top", "bottom", "left", "start", "right", "end", "tl2br", "tr2bl", "insideH", "insideV");
    }
}
