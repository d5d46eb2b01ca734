package com.zaldavan.style;

/**
 * Reads the run property values of WordprocessingML into the numbers that the document model
 * stores. Each list below is in the order of its stored numbers; an unknown value reads as 0.
 */
final class WordValueParser {
    /** Highlight colors, by their color index (0 is no highlight). */
    private static final String[] HIGHLIGHTS = {"none", "black", "blue", "cyan", "green", "magenta", "red", "yellow",
        "white", "darkBlue", "darkCyan", "darkGreen", "darkMagenta", "darkRed", "darkYellow", "darkGray", "lightGray"};
    private static final String[] TEXT_EFFECTS = {"none", "lights", "blinkBackground", "sparkleText", "antsBlack",
        "antsRed", "shimmer"};
    private static final String[] VERTICAL_ALIGNMENTS = {"baseline", "superscript", "subscript"};
    private static final String[] EMPHASIS_MARKS = {"none", "dot", "comma", "circle", "underDot"};
    private static final String[] BRACKETS = {"none", "round", "square", "angle", "curly"};
    private static final String[] FONT_HINTS = {"default", "eastAsia", "cs"};
    /** Shading patterns, by their texture index; "nil" is stored as 0xFFFF. */
    private static final String[] SHADING_PATTERNS = {"clear", "solid", "pct5", "pct10", "pct20", "pct25", "pct30",
        "pct40", "pct50", "pct60", "pct70", "pct75", "pct80", "pct90", "horzStripe", "vertStripe",
        "reverseDiagStripe", "diagStripe", "horzCross", "diagCross", "thinHorzStripe", "thinVertStripe",
        "thinReverseDiagStripe", "thinDiagStripe", "thinHorzCross", "thinDiagCross", null, null, null, null, null,
        null, null, "pct12", "pct15", "pct35", "pct37", "pct45", "pct55", "pct62", "pct65", "pct85", "pct87", "pct95"};
    private static final int NIL_SHADING = 0xFFFF;

    private WordValueParser() {
    }

    /** highlight */
    static int toLanguageId(String value) {
        return indexOf(HIGHLIGHTS, value);
    }

    /** effect */
    static int toFontId(String value) {
        return indexOf(TEXT_EFFECTS, value);
    }

    /** vertAlign */
    static int toHighlightIndex(String value) {
        return indexOf(VERTICAL_ALIGNMENTS, value);
    }

    /** em */
    static int toColorIndex(String value) {
        return indexOf(EMPHASIS_MARKS, value);
    }

    /** combineBrackets */
    static int toPriority(String value) {
        return indexOf(BRACKETS, value);
    }

    /** rFonts hint */
    static int toCharset(String value) {
        return indexOf(FONT_HINTS, value);
    }

    /** shd val */
    static int toShadingIndex(String value) {
        return "nil".equals(value) ? NIL_SHADING : indexOf(SHADING_PATTERNS, value);
    }

    /**
     * lang val, eastAsia and bidi: the language id of a language name such as "en-US".
     */
    static int toThemeIndex(String value, boolean allowNames) {
        return LanguageCodes.getId(value, allowNames);
    }

    private static int indexOf(String[] names, String value) {
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null && names[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }
}
