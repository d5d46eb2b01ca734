package imaging;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Cursor over a date and time string for the token matching of DateTimeFormatInfo: index is the
 * position of currentChar, and advance moves it on.
 */
public class DateTimeScanner {
    private static final Logger logger = LogManager.getLogger(DateTimeScanner.class);

    /** The kind and value of the token matched last. */
    public static class ParseResult {
        public int tokenType;
        public int tokenValue;
    }

    String text;
    int index;
    int length;
    char currentChar;

    public DateTimeScanner(String text) {
        this.text = text;
        this.length = text.length();
        // '\0' marks the position past the end. It is used for an empty text too, and advance
        // keeps it once the index runs past the length.
        this.currentChar = length > 0 ? text.charAt(0) : '\0';
    }

    void advance(int count) {
        index += count;
        currentChar = index < length ? text.charAt(index) : '\0';
    }

    /** The length of word when the text at the index starts with it, else 0. */
    int matchLength(String word, boolean ignoreCase) {
        // regionMatches returns false when word would run past the end of the text, so no bounds
        // check is needed here.
        return text.regionMatches(ignoreCase, index, word, 0, word.length()) ? word.length() : 0;
    }

    static void debugLog(String methodName, String format, Object... args) {
        // The level is checked first, so the arguments are only formatted when debug output is
        // enabled.
        if (logger.isDebugEnabled())
            logger.debug(methodName + ": " + StringUtils2.format(format, args));
    }

    static void trace(String method, String s, Object... values) {
        if (logger.isTraceEnabled())
            logger.trace(method + "(" + s + ") " + java.util.Arrays.toString(values));
    }
}
