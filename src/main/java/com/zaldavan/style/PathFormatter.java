package com.zaldavan.style;

/**
 * Quotes arguments for field codes such as HYPERLINK, LINK and INCLUDEPICTURE.
 */
class PathFormatter {

    /**
     * A file path or address in quotes, its backslashes doubled as field codes need.
     */
    static String quotePath(String path) {
        return "\"" + path.replace("\\", "\\\\") + "\"";
    }

    /**
     * Text in quotes, with any quote inside it escaped by a backslash.
     */
    static String quoteName(String text) {
        return "\"" + text.replace("\"", "\\\"") + "\"";
    }
}
