package com.zaldavan.style;

/**
 * Quotes arguments for field codes such as HYPERLINK, LINK and INCLUDEPICTURE.
 */
class PathFormatter {

    /**
     * A file path or address in quotes, its backslashes doubled as field codes need.
     */
    static String quotePath(String path) {
        // Example: C:\a\b becomes "C:\\a\\b". Quotes inside the path are not escaped.
        return "\"" + path.replace("\\", "\\\\") + "\"";
    }

    /**
     * Text in quotes, with any quote inside it escaped by a backslash.
     */
    static String quoteName(String text) {
        // Backslashes already in the text are not doubled.
        return "\"" + text.replace("\"", "\\\"") + "\"";
    }

    /**
     * The text of a field argument without the white space around it, as a legacy choice field
     * hands its true text ("{Image:Photo}") on as a merge image name.
     */
    static String format(String text) {
        // Only the ends are trimmed; white space inside the text stays.
        return imaging.StringUtils2.trim(text);
    }

    /**
     * Text in a text form field's case: 1 upper, 2 lower, 3 title case (each word's first letter
     * capitalised), 4 first capital; any other type leaves it as it is.
     */
    static String applyCase(String text, int caseType) {
        switch (caseType) {
            case 1:
                // toUpperCase and toLowerCase use the default locale's case rules.
                return text.toUpperCase();
            case 2:
                return text.toLowerCase();
            case 3: {
                StringBuilder sb = new StringBuilder(text.length());
                boolean wordStart = true;
                for (char c : text.toCharArray()) {
                    // Only a word's first letter is raised and the rest keeps its case: "mcDonald
                    // bar" gives "McDonald Bar".
                    sb.append(wordStart ? Character.toUpperCase(c) : c);
                    // Any white space starts a new word, so repeated spaces keep following words
                    // capitalised.
                    wordStart = Character.isWhitespace(c);
                }
                return sb.toString();
            }
            case 4:
                // Empty text is returned as is, since it has no first letter; the rest keeps its
                // case.
                return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
            default:
                return text;
        }
    }

    /**
     * A date in a date form field's format picture. The form field names no locale, so the
     * Gregorian formatter is used (locale 0), as a date node of a field formats it.
     */
    static String formatDate(imaging.DateTimeValue date, String format) {
        return DateFormatter.formatPattern(format, date, 0);
    }

    /**
     * The font name of one font slot, as CharacterFormat.getFontNameForType picks it: 1 complex
     * script, 2 east Asian, 3 Latin, any other type the symbol font.
     */
    static String formatPath(int fontType, String latin, String eastAsia, String complexScript, String symbol) {
        switch (fontType) {
            case 1:
                return complexScript;
            case 2:
                return eastAsia;
            case 3:
                return latin;
            default:
                return symbol;
        }
    }
}
