package com.zaldavan.style;

import imaging.ArgbColor;

/**
 * Reads the run property values of WordprocessingML into the numbers that the document model
 * stores, and writes them back. Each list below is in the order of its stored numbers; an unknown
 * value reads as 0. The older dialect spells the same names hyphenated ("dark-blue" for "darkBlue").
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
    /** Phonetic guide alignments: centred, 0:1:0 and 1:2:1 spacing, left, right, right vertical. */
    private static final String[] RUBY_ALIGNMENTS = {"center", "distributeLetter", "distributeSpace", "left", "right",
        "rightVertical"};
    /** Underline codes and their names, pair by pair. */
    private static final int[] UNDERLINE_CODES = {0, 1, 2, 3, 4, 6, 7, 9, 10, 11, 20, 23, 25, 26, 27, 39, 43, 55};
    /**
     * Must stay the same length as UNDERLINE_CODES, entry for entry.
     */
    private static final String[] UNDERLINES = {"none", "single", "words", "double", "dotted", "thick", "dash",
        "dotDash", "dotDotDash", "wave", "dottedHeavy", "dashedHeavy", "dashDotHeavy", "dashDotDotHeavy", "wavyHeavy",
        "dashLong", "wavyDouble", "dashLongHeavy"};

    private WordValueParser() {
    }

    /** highlight, stored under key 20 as its colour like parseColorValue */
    static ArgbColor toLanguageId(String value) {
        return parseColorValue(value);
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
        // "fareast" is checked first, because eastAsia hyphenated is "east-asia", which indexOf
        // would not match to it.
        return "fareast".equals(value) ? 1 : indexOf(FONT_HINTS, value);
    }

    /** u val: the underline code of the name (the inverse of underlineName) */
    static int toShadingIndex(String value) {
        // For example, "dotDash" or "dot-dash" is index 7, giving code 9. An unknown name gives
        // index 0, giving code 0.
        return UNDERLINE_CODES[indexOf(UNDERLINES, value)];
    }

    /**
     * lang val, eastAsia and bidi: the language id of a language name such as "en-US".
     */
    static int toThemeIndex(String value, boolean allowNames) {
        return LanguageCodes.getId(value, allowNames);
    }

    /** highlight: the nearest of the sixteen highlight colours; a transparent colour is "none". */
    static String colorName(ArgbColor color, boolean camelCase) {
        return spell(HIGHLIGHTS[ColorPalette.toPaletteIndex(color)], camelCase);
    }

    /** highlight, read as its colour; "none" and unknown names give the transparent colour. */
    static ArgbColor parseColorValue(String value) {
        return ColorPalette.toColor(indexOf(HIGHLIGHTS, value));
    }

    /** u val; null for a code without a name. */
    static String underlineName(Integer code, boolean camelCase) {
        for (int i = 0; i < UNDERLINE_CODES.length; i++) {
            // code must not be null, because it is unboxed for the comparison.
            if (UNDERLINE_CODES[i] == code) {
                return spell(UNDERLINES[i], camelCase);
            }
        }
        return null;
    }

    static String verticalAlignName(Integer value) {
        // Always camel case, in either dialect.
        return nameAt(VERTICAL_ALIGNMENTS, value, true);
    }

    static String effectName(Integer value, boolean camelCase) {
        return nameAt(TEXT_EFFECTS, value, camelCase);
    }

    static String emphasisName(Integer value, boolean camelCase) {
        return nameAt(EMPHASIS_MARKS, value, camelCase);
    }

    static String combineName(int value) {
        return nameAt(BRACKETS, value, true);
    }

    /** rFonts hint; the older dialect calls the East Asian hint "fareast". */
    static String hintName(Integer value, boolean camelCase) {
        // value must not be null, because it is unboxed in either branch.
        return !camelCase && value == 1 ? "fareast" : nameAt(FONT_HINTS, value, camelCase);
    }

    /**
     * lang val, eastAsia and bidi: the language tag of an id ("en-US"; upper case, "EN-US", in the
     * older dialect), or null for an id without a tag.
     */
    static String languageName(Integer id, boolean camelCase) {
        String name = LanguageCodes.getName(id, false);
        // Locale.ROOT keeps the upper-casing independent of the default locale.
        return camelCase || name == null ? name : name.toUpperCase(java.util.Locale.ROOT);
    }

    /** rubyAlign; null for a code without a name. */
    static String formatRubyAlign(int value) {
        return nameAt(RUBY_ALIGNMENTS, value, true);
    }

    private static String nameAt(String[] names, int index, boolean camelCase) {
        // Out-of-range indexes, negatives included, give null instead of throwing.
        return index >= 0 && index < names.length ? spell(names[index], camelCase) : null;
    }

    /** The name as written: camel case, or hyphenated lower case ("dark-blue") in the older dialect. */
    private static String spell(String name, boolean camelCase) {
        if (camelCase || name == null) {
            return name;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            // For example, darkBlue becomes dark-blue; names without capitals pass unchanged.
            if (Character.isUpperCase(c)) {
                sb.append('-').append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static int indexOf(String[] names, String value) {
        for (int i = 0; i < names.length; i++) {
            // Either spelling is accepted in either dialect. A null or unknown value falls through
            // to 0.
            if (names[i] != null && (names[i].equals(value) || spell(names[i], false).equals(value))) {
                return i;
            }
        }
        return 0;
    }
}
