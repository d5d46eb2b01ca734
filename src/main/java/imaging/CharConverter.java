package imaging;

/**
 * Turns a character of the document's text into its plain-text form: a non-breaking hyphen becomes
 * a hyphen, an optional hyphen is left out, and every other character stays as it is.
 */
public final class CharConverter {
    private CharConverter() {
    }

    public static String convert(char ch) {
        switch (ch) {
            case '\u001E':
                return "-";
            case '\u001F':
                return "";
            default:
                return String.valueOf(ch);
        }
    }
}
