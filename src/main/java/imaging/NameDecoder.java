/*
 * Turns escape sequences of an underscore, x or X, four hex digits and a closing underscore into
 * the character they encode. It scans left to right and recurses on what remains, and decodeCached
 * keeps each result in a static map keyed by its input.
 */
package imaging;

import java.util.HashMap;
import java.util.Map;

public class NameDecoder {
    static Map cache = new HashMap();
    static Map reverseCache = new HashMap();

    /**
     * Null input gives null, and it is decoded again on every call because a stored null reads
     * back as a miss.
     */
    public static String decodeCached(String s) {
        Object value = cache.get(s);
        if (value == null) {
            value = decode(s);
            cache.put(s, value);
        }
        return (String)value;
    }

    // Decodes _xHHHH_ escape sequences in encoded XML names.
    public static String decode(String s) {
        if (s != null && s.length() != 0) {
            int i = s.indexOf('_');
            if (i == -1 || i + 6 >= s.length()) {
                return s;
            } else if ((s.charAt(i + 1) == 'X' || s.charAt(i + 1) == 'x')
                    && s.charAt(i + 6) == '_') {
                return s.substring(0, i) + decodeEscape(s.substring(i + 1));
            } else {
                // Not an escape: keep one character and decode the rest, so "a_b_x0041_" becomes
                // "a_bA".
                return s.charAt(0) + decode(s.substring(1));
            }
        } else {
            return s;
        }
    }

    private static String decodeEscape(String s) {
        if (s != null && s.length() >= 6) {
            char v;
            try {
                // s starts at the x, so characters 1 to 4 are the hex digits; if parsing fails,
                // the x is kept as plain text.
                v = (char)Integer.parseInt(s.substring(1, 5), 16);
            } catch (Exception ex) {
                return s.charAt(0) + decode(s.substring(1));
            }
            if (s.length() == 6) {
                return String.valueOf(v);
            } else {
                return v + decode(s.substring(6));
            }
        } else {
            return s;
        }
    }
}
