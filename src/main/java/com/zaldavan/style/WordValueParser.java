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

    /** Underline styles, by their stored code; codes missing here have no name. */
    private static final String[] UNDERLINES = new String[56];
    private static final String[] RUBY_ALIGNMENTS = {"center", "distributeLetter", "distributeSpace", "left", "right",
        "rightVertical"};

    static {
        String[] names = {"none", "single", "words", "double", "dotted", null, "thick", "dash", null, "dotDash",
            "dotDotDash", "wave"};
        System.arraycopy(names, 0, UNDERLINES, 0, names.length);
        UNDERLINES[20] = "dottedHeavy";
        UNDERLINES[23] = "dashedHeavy";
        UNDERLINES[25] = "dashDotHeavy";
        UNDERLINES[26] = "dashDotDotHeavy";
        UNDERLINES[27] = "wavyHeavy";
        UNDERLINES[39] = "dashLong";
        UNDERLINES[43] = "wavyDouble";
        UNDERLINES[55] = "dashLongHeavy";
    }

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

    // The writers' side: a stored number back to its name. With ooxml false the name is given in
    // the older WordML form, lower case with hyphens ("dotDash" becomes "dot-dash"); an unknown
    // number gives null, which writes nothing.

    static String underlineName(int value, boolean ooxml) {
        return nameOf(UNDERLINES, value, ooxml);
    }

    static String verticalAlignName(int value) {
        return nameOf(VERTICAL_ALIGNMENTS, value, true);
    }

    static String effectName(int value, boolean ooxml) {
        return nameOf(TEXT_EFFECTS, value, ooxml);
    }

    /** The older form calls the east Asian hint "fareast", as it does the east Asian language. */
    static String hintName(int value, boolean ooxml) {
        return !ooxml && value == 1 ? "fareast" : nameOf(FONT_HINTS, value, ooxml);
    }

    static String emphasisName(int value, boolean ooxml) {
        return nameOf(EMPHASIS_MARKS, value, ooxml);
    }

    static String combineName(int value) {
        return nameOf(BRACKETS, value, true);
    }

    static String formatRubyAlign(int value) {
        return nameOf(RUBY_ALIGNMENTS, value, true);
    }

    /** The highlight name nearest to a color; a transparent color is no highlight. */
    static String colorName(imaging.ArgbColor color, boolean ooxml) {
        if (color.isTransparent()) {
            return "none";
        }
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 1; i < HIGHLIGHTS.length; i++) {
            int argb = imaging.NamedColors.findColor(HIGHLIGHTS[i].toLowerCase()).getArgb();
            long distance = 0;
            for (int shift = 0; shift < 24; shift += 8) {
                int d = ((argb >> shift) & 0xFF) - ((color.getArgb() >> shift) & 0xFF);
                distance += (long)d * d;
            }
            if (distance < bestDistance) {
                best = i;
                bestDistance = distance;
            }
        }
        return nameOf(HIGHLIGHTS, best, ooxml);
    }

    private static String nameOf(String[] names, int value, boolean ooxml) {
        String name = value >= 0 && value < names.length ? names[value] : null;
        if (name == null || ooxml) {
            return name;
        }
        StringBuilder result = new StringBuilder();
        for (char c : name.toCharArray()) {
            if (Character.isUpperCase(c)) {
                result.append('-').append(Character.toLowerCase(c));
            } else {
                result.append(c);
            }
        }
        return result.toString();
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
