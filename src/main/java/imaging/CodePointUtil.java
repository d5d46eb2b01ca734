/*
 * Converts between Unicode code points and UTF-16 chars, checks code point and surrogate ranges,
 * and rewrites strings char by char through CharMapper. fromCodePoint and toCodePoint are inverse
 * encodings of supplementary code points as surrogate pairs, and codePointAt uses
 * isSurrogatePairAt to decide whether to read one char or combine two. The class keeps no state.
 */
package imaging;

public class CodePointUtil {

    public static String fromCodePoint(int utf32Char) {
        // Valid input is 0 through 1114111; negative or larger values throw before any encoding.
        if (!isValidCodePoint(utf32Char)) {
            throw new IllegalArgumentException("Parameter name: utf32Char");
        } else if (isSupplementary(utf32Char)) {
            // For 128512 (0x1F600): 128512 - 65536 = 62976, divided by 1024 gives 61, so high is
            // 0xD800 + 61 = 0xD83D, and the remainder 512 gives low 0xDC00 + 512 = 0xDE00.
            char high = (char) ((utf32Char - 65536) / 1024 + '\ud800');
            char low = (char) ((utf32Char - 65536) % 1024 + '\udc00');
            return new String(new char[]{high, low});
        } else {
            // Any value below 65536 becomes a one-char string, including a value inside the
            // surrogate ranges.
            return StringUtils2.repeat((char) utf32Char, 1);
        }
    }

    public static int charCount(int codePoint) {
        if (!isValidCodePoint(codePoint)) {
            throw new IllegalArgumentException("Parameter name: utf32Char");
        } else {
            // Must agree with fromCodePoint, which emits two chars exactly when isSupplementary
            // holds.
            return isSupplementary(codePoint) ? 2 : 1;
        }
    }

    public static int toCodePoint(char leadSurrogate, char tailSurrogate) {
        if (!isHighSurrogate(leadSurrogate)) {
            throw new IllegalArgumentException("Parameter name: leadSurrogate");
        } else if (!isLowSurrogate(tailSurrogate)) {
            throw new IllegalArgumentException("Parameter name: tailSurrogate");
        } else {
            // Reverses fromCodePoint: (0xD83D - 0xD800) * 1024 + (0xDE00 - 0xDC00) + 65536 = 61 *
            // 1024 + 512 + 65536 = 128512.
            return (leadSurrogate - '\ud800') * 1024
                    + (tailSurrogate - '\udc00') + 65536;
        }
    }

    public static int codePointAt(String s, int position) {
        if (s == null) {
            throw new IllegalArgumentException("s");
        } else if (position >= 0 && position < s.length()) {
            // Two chars are combined only when a valid high and low pair starts at position; a
            // lone surrogate is returned as its own char value.
            return isSurrogatePairAt(s, position) ? toCodePoint(
                    s.charAt(position), s.charAt(position + 1))
                    : s.charAt(position);
        } else {
            throw new IllegalArgumentException("Parameter name: position");
        }
    }

    public static boolean isSurrogatePairAt(String s, int position) {
        if (s == null) {
            throw new IllegalArgumentException("s");
        } else if (position >= 0 && position < s.length()) {
            // The position + 1 check stops a high surrogate in the last slot from reading past the
            // end, so it reports false instead of throwing.
            return isHighSurrogate(s.charAt(position))
                    && position + 1 < s.length()
                    && isLowSurrogate(s.charAt(position + 1));
        } else {
            throw new IllegalArgumentException("Parameter name: position");
        }
    }

    public static boolean isValidCodePoint(int utf32Char) {
        return utf32Char >= 0 && utf32Char <= 1114111;
    }

    public static boolean isSupplementary(int utf32Char) {
        return utf32Char >= 65536 && utf32Char <= 1114111;
    }

    public static boolean isSurrogate(char value) {
        return isHighSurrogate(value) || isLowSurrogate(value);
    }

    public static boolean isHighSurrogate(char value) {
        return value >= '\ud800' && value <= '\udbff';
    }

    public static boolean isLowSurrogate(char value) {
        return value >= '\udc00' && value <= '\udfff';
    }

    public static boolean isThai(int value) {
        // 3584 to 3711 is the Unicode Thai block, U+0E00 to U+0E7F.
        return 3584 <= value && value <= 3711;
    }

    // maps every char; returns the same string when nothing changes
    public static String normalize(String pValue) {
        // The first scan only detects a change, so an unchanged or empty string is returned
        // without allocating; a null string throws from length().
        boolean hasChanged = false;

        for (int i = 0; i < pValue.length(); ++i) {
            if (CharMapper.map(pValue.charAt(i)) != pValue
                    .charAt(i)) {
                hasChanged = true;
                break;
            }
        }

        if (!hasChanged) {
            return pValue;
        }

        char[] chars = new char[pValue.length()];

        for (int i = 0; i < pValue.length(); ++i) {
            chars[i] = CharMapper.map(pValue
                    .charAt(i));
        }

        return new String(chars);
    }
}
