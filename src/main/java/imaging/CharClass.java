package imaging;

/**
 * Unicode character classes.
 */
public final class CharClass {

    private CharClass() {
    }

    /**
     * Space, line and paragraph separators, the controls tab to carriage return, and U+0085.
     */
    public static boolean isWhitespace(int c) {
        return Character.isSpaceChar(c) || (c >= '\t' && c <= '\r') || c == '\u0085';
    }

    /**
     * A space separator such as U+0020 or the no-break space.
     */
    public static boolean isSpace(int c) {
        return Character.getType(c) == Character.SPACE_SEPARATOR;
    }

    /**
     * Any space other than U+0020 that shows as a space.
     */
    public static boolean isSpaceLike(int c) {
        return c != ' ' && isSpace(c);
    }

    public static boolean isDigit(int c) {
        return Character.isDigit(c);
    }

    public static boolean isSeparator(int c) {
        return Character.isSpaceChar(c);
    }

    public static boolean isSymbol(int c) {
        switch (Character.getType(c)) {
            case Character.MATH_SYMBOL:
            case Character.CURRENCY_SYMBOL:
            case Character.MODIFIER_SYMBOL:
            case Character.OTHER_SYMBOL:
                return true;
            default:
                return false;
        }
    }

    /**
     * A punctuation mark or symbol, which has a glyph of its own.
     */
    public static boolean isGlyphChar(int c) {
        switch (Character.getType(c)) {
            case Character.CONNECTOR_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
                return true;
            default:
                return isSymbol(c);
        }
    }
}
