package com.zaldavan.style;

import imaging.ArgumentChecks;

/**
 * Border line styles of WordprocessingML 2003 (w:val of a border), indexed by the border type code
 * (0 none, 1 single, 3 double, ... 27 inset; 4 has no name), and the 2003 number format, note type,
 * font family and style type names.
 */
class OoxmlEnumMappings {
    /**
     * The index is the border type code; the null at 4 keeps later codes in place, so "hairline"
     * is 5 and "inset" is 27.
     */
    private static final String[] BORDER_STYLES = {
        "none", "single", "thick", "double", null, "hairline", "dotted", "dashed", "dot-dash",
        "dot-dot-dash", "triple", "thin-thick-small-gap", "thick-thin-small-gap",
        "thin-thick-thin-small-gap", "thin-thick-medium-gap", "thick-thin-medium-gap",
        "thin-thick-thin-medium-gap", "thin-thick-large-gap", "thick-thin-large-gap",
        "thin-thick-thin-large-gap", "wave", "double-wave", "dash-small-gap", "dash-dot-stroked",
        "three-d-emboss", "three-d-engrave", "outset", "inset"};

    /** Number formats of WordprocessingML 2003 (w:fmt, w:numFmt) by number format code 0 to 55; "none" is 255. */
    private static final String[] NUMBER_FORMATS = {
        "decimal", "upper-roman", "lower-roman", "upper-letter", "lower-letter", "ordinal", "cardinal-text",
        "ordinal-text", "hex", "chicago", "ideograph-digital", "japanese-counting", "aiueo", "iroha",
        "decimal-full-width", "decimal-half-width", "japanese-legal", "japanese-digital-ten-thousand",
        "decimal-enclosed-circle", "decimal-full-width2", "aiueo-full-width", "iroha-full-width", "decimal-zero",
        "bullet", "ganada", "chosung", "decimal-enclosed-fullstop", "decimal-enclosed-paren",
        "decimal-enclosed-circle-chinese", "ideograph-enclosed-circle", "ideograph-traditional", "ideograph-zodiac",
        "ideograph-zodiac-traditional", "taiwanese-counting", "ideograph-legal-traditional",
        "taiwanese-counting-thousand", "taiwanese-digital", "chinese-counting", "chinese-legal-simplified",
        "chinese-counting-thousand", "chinese-not-impl", "korean-digital", "korean-counting", "korean-legal",
        "korean-digital-2", "hebrew-1", "arabic-alpha", "hebrew-2", "arabic-abjad", "hindi-vowels",
        "hindi-consonants", "hindi-numbers", "hindi-counting", "thai-letters", "thai-numbers", "thai-counting"};

    /** Separator note types (w:type of a note in footnotePr/endnotePr): footnotes 0 to 2, endnotes 3 to 5; "normal" is -1. */
    private static final String[] NOTE_TYPES = {"separator", "continuation-separator", "continuation-notice"};

    /** Font families (w:family) by the family code of the font's pitch-and-family byte (high nibble). */
    private static final String[] FONT_FAMILIES = {"auto", "Roman", "Swiss", "Modern", "Script", "Decorative"};

    /** Style types (w:type of a style): paragraph 1, character 2, table 3, list 4. */
    private static final String[] STYLE_TYPES = {"paragraph", "character", "table", "list"};

    private OoxmlEnumMappings() {
    }

    /**
     * The border type code of a style name; "nil" and unknown names give 0, no border.
     */
    static int formatBorderStyle(String name) {
        for (int i = 0; i < BORDER_STYLES.length; i++) {
            // Null entries are skipped so that no name gives 4, and a null name falls through to
            // 0.
            if (BORDER_STYLES[i] != null && BORDER_STYLES[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The style name of a border type code; codes without a name give "none".
     */
    static String formatBorderStyle(int type) {
        // Negative codes, codes past 27 and code 4 all give "none".
        if (type < 0 || type >= BORDER_STYLES.length || BORDER_STYLES[type] == null) {
            return "none";
        }
        return BORDER_STYLES[type];
    }

    /**
     * The number format code of a name; unknown names give 0, decimal.
     */
    static int parseNumberingFormat(String name) {
        if ("none".equals(name)) {
            return 255;
        }
        // A negative index (name not found) becomes 0, decimal; "hex" gives 8.
        return Math.max(ArgumentChecks.indexOf(NUMBER_FORMATS, name, 0, NUMBER_FORMATS.length), 0);
    }

    /**
     * The name of a number format code; codes without a 2003 name give "decimal".
     */
    static String formatNumberingFormat(int code) {
        if (code == 255) {
            return "none";
        }
        // Codes 0 to 55 index the table; any other code except 255 gives "decimal".
        return code >= 0 && code < NUMBER_FORMATS.length ? NUMBER_FORMATS[code] : "decimal";
    }

    static int parseNoteType(String name, boolean isEndnote) {
        int index = ArgumentChecks.indexOf(NOTE_TYPES, name, 0, NOTE_TYPES.length);
        // Endnote types are shifted by 3, so "separator" gives 0 for a footnote and 3 for an
        // endnote; an unknown name gives -1, normal.
        return index < 0 ? -1 : isEndnote ? index + 3 : index;
    }

    static String formatNoteType(int type, boolean isEndnote) {
        // Undoes the endnote shift; a code outside 0 to 2 after the shift gives "normal", so
        // endnote type 1 gives normal.
        int index = isEndnote ? type - 3 : type;
        return index >= 0 && index < NOTE_TYPES.length ? NOTE_TYPES[index] : "normal";
    }

    static int parseFontFamily(String name) {
        // The index is the family code: "Swiss" gives 2, and an unknown name gives 0, auto.
        return Math.max(ArgumentChecks.indexOf(FONT_FAMILIES, name, 0, FONT_FAMILIES.length), 0);
    }

    static String formatFontFamily(int code) {
        // Codes of 6 and up, and negative codes, give "auto".
        return code >= 0 && code < FONT_FAMILIES.length ? FONT_FAMILIES[code] : "auto";
    }

    /**
     * The style type of a name; unknown names give 1, the type of a style without the attribute.
     */
    static int parseStyleType(String name) {
        // The table index plus one: "paragraph" gives 1 and "list" gives 4, while not found gives
        // max(-1, 0) + 1 = 1.
        return Math.max(ArgumentChecks.indexOf(STYLE_TYPES, name, 0, STYLE_TYPES.length), 0) + 1;
    }
}
