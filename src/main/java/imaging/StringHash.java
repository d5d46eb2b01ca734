package imaging;

//
/// String manipulation utility class
//
public class StringHash
{
    /**
     * @param value String to get hash code for.
     * @return Case-insensitive hash code of the string value.
     */
    public static int hashCodeIgnoreCase(final String value)
    {
        int returnValue = 0;

        for (int i = 0; i < value.length(); ++i)
        {
            final char ch = value.charAt(i);

            // The same 31-based polynomial as String.hashCode but over upper-cased chars, so "ab"
            // and "AB" both give 31 × 65 + 66 = 2081. Overflow wraps, and an empty string gives 0.
            returnValue = 31 * returnValue + toUpperCase(ch);
        }
        return returnValue;
    }

    /**
     * Converts a char to upper case, with a fast path for ASCII.
     *
     * @param ch Char value.
     * @return Upper case char.
     */
    private static char toUpperCase(char ch)
    {
        // ASCII fast path. Clearing bit 0x20 upper-cases a letter, for example 'q' (113) becomes
        // 'Q' (81). Other chars go through Character.toUpperCase.
        if (ch <= '\u007f')
        {
            if (ch >= 'a' && ch <= 'z')
            {
                return (char) (ch ^ 0x20);
            }
            return ch;
        }
        return Character.toUpperCase(ch);
    }

    /**
     * Returns argument as is.
     *
     * @param value Integer value.
     * @return Input argument.
     */
    public static int identityInt(int value) {
        return value;
    }

    /**
     * Returns argument as is.
     *
     * @param value Char value.
     * @return Input argument.
     */
    public static int identityChar(char value) {
        return value;
    }
}
