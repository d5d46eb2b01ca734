package com.zaldavan.style;

/**
 * Character references of the HTML tokeniser: named ones come from jsoup's entity table, numeric
 * ones follow the HTML rules for replaced and invalid code points.
 */
class Entities
{
    /** The longest entity name, with its semicolon. */
    private static final int MAX_NAME_LENGTH = 33;

    /** Code points 0x80 to 0x9F as windows-1252 reads them; 0 where the byte is unassigned. */
    private static final char[] WINDOWS_1252 = {
        '\u20AC', 0, '\u201A', '\u0192', '\u201E', '\u2026', '\u2020', '\u2021',
        '\u02C6', '\u2030', '\u0160', '\u2039', '\u0152', 0, '\u017D', 0,
        0, '\u2018', '\u2019', '\u201C', '\u201D', '\u2022', '\u2013', '\u2014',
        '\u02DC', '\u2122', '\u0161', '\u203A', '\u0153', 0, '\u017E', '\u0178' };

    private Entities()
    {
    }

    static String fromCodePoint(int codePoint)
    {
        // NUL, code points beyond 0x10FFFF and surrogates all become U+FFFD.
        if (codePoint == 0 || codePoint > 0x10FFFF || (codePoint >= 0xD800 && codePoint <= 0xDFFF))
            return "\uFFFD";
        // C1 code points are mapped through the table. Entries of 0 fall through to the code point
        // itself; for example, 0x80 reads entry 0.
        if (codePoint >= 0x80 && codePoint <= 0x9F && WINDOWS_1252[codePoint - 0x80] != 0)
            return String.valueOf(WINDOWS_1252[codePoint - 0x80]);
        // A supplementary code point becomes a surrogate pair, a string of length 2.
        return new String(Character.toChars(codePoint));
    }

    /**
     * Whether a longer name could still match: letters and digits, not yet ended by a
     * semicolon, no longer than the longest entity name.
     */
    static boolean isNamePrefix(String name)
    {
        // A name of 33 or more characters without a semicolon can match nothing, because the
        // longest name is 33 characters including its semicolon.
        if (name.length() >= MAX_NAME_LENGTH || name.endsWith(";"))
            return false;
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            // Only ASCII letters and digits are accepted, since Character.isLetterOrDigit would
            // also admit non-ASCII characters.
            if (!(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9'))
                return false;
        }
        return true;
    }

    /**
     * The text of the reference, or "" when there is none. Without a semicolon only the legacy
     * names (amp, lt, copy...) match.
     */
    static String lookup(String name)
    {
        if (name.endsWith(";"))
        {
            String base = name.substring(0, name.length() - 1);
            // The semicolon is stripped before the lookup; names that end with one are looked up
            // in the full set.
            return org.jsoup.nodes.Entities.isNamedEntity(base) ? org.jsoup.nodes.Entities.getByName(base) : "";
        }
        // "" stands for no match.
        return org.jsoup.nodes.Entities.isBaseNamedEntity(name) ? org.jsoup.nodes.Entities.getByName(name) : "";
    }
}
