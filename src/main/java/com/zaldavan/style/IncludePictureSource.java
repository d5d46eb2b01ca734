package com.zaldavan.style;

/**
 * The picture source that an INCLUDEPICTURE field code names: its first argument, unquoted and
 * with the doubled backslashes of a field code undone (as PathFormatter.quotePath writes them).
 * Switches before it (\d, \x, \y, and \c with its converter name) are passed over.
 */
class IncludePictureSource {
    private final String path;

    private IncludePictureSource(String path) {
        this.path = path;
    }

    static IncludePictureSource from(String fieldCode) {
        // The first token is the field name itself and is skipped before any argument is looked
        // at.
        int pos = skipToken(fieldCode, skipSpace(fieldCode, 0)); // the field name
        boolean converterArg = false;
        while ((pos = skipSpace(fieldCode, pos)) < fieldCode.length()) {
            int end = skipToken(fieldCode, pos);
            String token = fieldCode.substring(pos, end);
            // Any two-character token starting with a backslash is a switch; only \c takes the
            // next token as its argument.
            if (!converterArg && token.startsWith("\\") && token.length() == 2) {
                converterArg = Character.toLowerCase(token.charAt(1)) == 'c';
            } else if (converterArg) {
                converterArg = false;
            } else {
                if (token.startsWith("\"")) {
                    // Strips the opening quote, and the closing one only when there is one; a
                    // one-character token of a lone quote becomes empty.
                    token = token.substring(1, token.endsWith("\"") && token.length() > 1 ? token.length() - 1 : token.length());
                }
                // Example: "C:\\pics\\a.png" becomes C:\pics\a.png.
                return new IncludePictureSource(token.replace("\\\\", "\\"));
            }
            pos = end;
        }
        // With no argument after the switches the path is empty, never null.
        return new IncludePictureSource("");
    }

    private static int skipSpace(String s, int pos) {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
            pos++;
        return pos;
    }

    /** The end of the token at pos: a quoted one runs to its closing quote, any other to the next space. */
    private static int skipToken(String s, int pos) {
        if (pos < s.length() && s.charAt(pos) == '"') {
            int close = s.indexOf('"', pos + 1);
            // An unclosed quote takes the rest of the field code as one token.
            return close < 0 ? s.length() : close + 1;
        }
        while (pos < s.length() && !Character.isWhitespace(s.charAt(pos)))
            pos++;
        return pos;
    }

    String getPath() {
        return path;
    }
}
