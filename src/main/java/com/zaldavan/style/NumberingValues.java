package com.zaldavan.style;

import imaging.BiMap;

// Maps between OOXML enumeration tokens (numbering, notes, fonts, glossary, sdt, math and borders) and their numeric codes.
class NumberingValues {
    /**
     * Each name pairs with the code at the same position. Code 40 has no name, so koreanDigital is
     * 41, and none is 255 rather than 59.
     */
    private static BiMap numberFormats = ScalarMapFactory.createMap(new String[]{
            "decimal", "upperRoman", "lowerRoman", "upperLetter", "lowerLetter", "ordinal", "cardinalText",
            "ordinalText", "hex", "chicago", "ideographDigital", "japaneseCounting", "aiueo", "iroha",
            "decimalFullWidth", "decimalHalfWidth", "japaneseLegal", "japaneseDigitalTenThousand",
            "decimalEnclosedCircle", "decimalFullWidth2", "aiueoFullWidth", "irohaFullWidth", "decimalZero",
            "bullet", "ganada", "chosung", "decimalEnclosedFullstop", "decimalEnclosedParen",
            "decimalEnclosedCircleChinese", "ideographEnclosedCircle", "ideographTraditional", "ideographZodiac",
            "ideographZodiacTraditional", "taiwaneseCounting", "ideographLegalTraditional",
            "taiwaneseCountingThousand", "taiwaneseDigital", "chineseCounting", "chineseLegalSimplified",
            "chineseCountingThousand", "koreanDigital", "koreanCounting", "koreanLegal", "koreanDigital2",
            "hebrew1", "arabicAlpha", "hebrew2", "arabicAbjad", "hindiVowels", "hindiConsonants", "hindiNumbers",
            "hindiCounting", "thaiLetters", "thaiNumbers", "thaiCounting", "vietnameseCounting", "numberInDash",
            "russianLower", "russianUpper", "none"
    }, new int[]{
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27,
            28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54,
            55, 56, 57, 58, 59, 255
    });

    /** Separator notes: footnotes use codes 0 to 2, endnotes 3 to 5; an ordinary note is -1. */
    private static final String[] noteTypes = {"separator", "continuationSeparator", "continuationNotice"};

    /** Font family codes as in the font's pitch-and-family byte (high nibble). */
    private static BiMap fontFamilies = ScalarMapFactory.createMap(new String[]{
            "auto", "roman", "swiss", "modern", "script", "decorative"
    }, new int[]{
            0, 1, 2, 3, 4, 5
    });

    /**
     * Codes do not follow table order: placeholder is 33 and any is 0, so an unknown token parses
     * to 0 and formats back as any.
     */
    private static BiMap galleries = ScalarMapFactory.createMap(new String[]{
            "placeholder", "any", "default", "docParts", "coverPg", "eq", "ftrs", "hdrs", "pgNum", "tbls",
            "watermarks", "autoTxt", "txtBox", "pgNumT", "pgNumB", "pgNumMargins", "tblOfContents", "bib",
            "custQuickParts", "custCoverPg", "custEq", "custFtrs", "custHdrs", "custPgNum", "custTbls",
            "custWatermarks", "custAutoTxt", "custTxtBox", "custPgNumT", "custPgNumB", "custPgNumMargins",
            "custTblOfContents", "custBib", "custom1", "custom2", "custom3", "custom4", "custom5"
    }, new int[]{
            33, 0, 24, 25, 3, 26, 27, 28, 29, 35, 37, 1, 36, 32, 30, 31, 34, 2, 19, 6, 7, 8, 9, 15, 21, 23, 4, 22,
            18, 16, 17, 20, 5, 10, 11, 12, 13, 14
    });

    /**
     * Codes are out of table order: normal is 4, autoExp 1, bbPlcHdr 2; unknown tokens parse to 0,
     * none.
     */
    private static BiMap docPartTypes = ScalarMapFactory.createMap(new String[]{
            "none", "normal", "autoExp", "toolbar", "speller", "formFld", "bbPlcHdr"
    }, new int[]{
            0, 4, 1, 6, 5, 3, 2
    });

    private static BiMap behaviors = ScalarMapFactory.createMap(new String[]{
            "content", "p", "pg"
    }, new int[]{
            0, 1, 2
    });

    /**
     * currentTime is 4 and currentDate 3, the reverse of their order here.
     */
    private static BiMap textInputTypes = ScalarMapFactory.createMap(new String[]{
            "regular", "number", "date", "currentTime", "currentDate", "calculated"
    }, new int[]{
            0, 1, 2, 4, 3, 5
    });

    /** Border line styles (ST_Border) by the border type codes (MS-DOC brcType); 4 and 5 (hairline) have no name. */
    private static BiMap borderStyles = ScalarMapFactory.createMap(new String[]{
            "none", "single", "thick", "double", "dotted", "dashed", "dotDash", "dotDotDash", "triple",
            "thinThickSmallGap", "thickThinSmallGap", "thinThickThinSmallGap", "thinThickMediumGap",
            "thickThinMediumGap", "thinThickThinMediumGap", "thinThickLargeGap", "thickThinLargeGap",
            "thinThickThinLargeGap", "wave", "doubleWave", "dashSmallGap", "dashDotStroked", "threeDEmboss",
            "threeDEngrave", "outset", "inset"
    }, new int[]{
            0, 1, 2, 3, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27
    });

    /** SdtWriter.lockMode: tag lock alone 1, both 2, content lock alone 3. */
    private static final String[] locks = {"unlocked", "sdtLocked", "sdtContentLocked", "contentLocked"};

    /**
     * Codes are array positions (text 0, date 1, dateTime 2), so reordering entries changes the
     * stored codes.
     */
    private static final String[] dateMappings = {"text", "date", "dateTime"};

    /**
     * Also by position: gregorian is 0 and none 13; an unknown token parses to 0, gregorian.
     */
    private static final String[] calendars = {
            "gregorian", "hijri", "hebrew", "taiwan", "japan", "thai", "korea", "saka", "gregorianXlitEnglish",
            "gregorianXlitFrench", "gregorianUs", "gregorianMeFrench", "gregorianArabic", "none"
    };

    /** Math justification; 1 ("centerGroup") is the m:defJc default. */
    private static BiMap mathJustifications = ScalarMapFactory.createMap(new String[]{
            "center", "centerGroup", "left", "right"
    }, new int[]{
            2, 1, 3, 4
    });

    /** Limit location; m:intLim defaults to 0 ("subSup"), m:naryLim to 1 ("undOvr"). */
    private static BiMap limitLocations = ScalarMapFactory.createMap(new String[]{
            "subSup", "undOvr"
    }, new int[]{
            0, 1
    });

    /**
     * bot is 1, which parsePosition also returns for an unknown token.
     */
    private static BiMap topBottom = ScalarMapFactory.createMap(new String[]{
            "top", "bot"
    }, new int[]{
            0, 1
    });

    /**
     * Out of table order: center is 2 and bottom 1.
     */
    private static BiMap baseJustifications = ScalarMapFactory.createMap(new String[]{
            "top", "center", "bottom"
    }, new int[]{
            0, 2, 1
    });

    private static BiMap shapes = ScalarMapFactory.createMap(new String[]{
            "centered", "match"
    }, new int[]{
            0, 1
    });

    /**
     * Out of table order: skw is 3, lin 1, noBar 2.
     */
    private static BiMap fractionTypes = ScalarMapFactory.createMap(new String[]{
            "bar", "skw", "lin", "noBar"
    }, new int[]{
            0, 3, 1, 2
    });

    /** Math script; 0 ("roman") is the default. */
    private static BiMap scripts = ScalarMapFactory.createMap(new String[]{
            "roman", "script", "fraktur", "double-struck", "sans-serif", "monospace"
    }, new int[]{
            0, 1, 2, 3, 4, 5
    });

    /** Math style; 2 ("i") is the default. */
    private static BiMap styles = ScalarMapFactory.createMap(new String[]{
            "p", "b", "i", "bi"
    }, new int[]{
            0, 1, 2, 3
    });

    /** w14 ligature sets, a bit per kind: standard 1, contextual 2, historical 4, discretional 8. */
    private static BiMap ligatures = ScalarMapFactory.createMap(new String[]{
            "none", "standard", "contextual", "standardContextual", "historical", "standardHistorical",
            "contextualHistorical", "standardContextualHistorical", "discretional", "standardDiscretional",
            "contextualDiscretional", "standardContextualDiscretional", "historicalDiscretional",
            "standardHistoricalDiscretional", "contextualHistoricalDiscretional", "all"
    }, new int[]{
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15
    });

    private static BiMap numForms = ScalarMapFactory.createMap(new String[]{
            "default", "lining", "oldStyle"
    }, new int[]{
            0, 1, 2
    });

    private static BiMap numSpacings = ScalarMapFactory.createMap(new String[]{
            "default", "proportional", "tabular"
    }, new int[]{
            0, 1, 2
    });

    /**
     * Codes outside the array, negative ones included, give an empty name.
     */
    private static String nameAt(String[] names, int code) {
        return code >= 0 && code < names.length ? names[code] : "";
    }

    static int parseNumberFormat(String value) {
        // Unknown tokens give 0, decimal.
        return numberFormats.getValue(value, 0);
    }

    static int parseNumberStyle(String value) {
        return parseNumberFormat(value);
    }

    static String formatNumFormat(int value) {
        // Codes without a name, such as 40, are written as decimal.
        return numberFormats.getName(value, "decimal");
    }

    /** Strict markup uses the same number format tokens. */
    static String formatStrictNumberingFormat(int value) {
        return formatNumFormat(value);
    }

    static int parseNoteType(String value, boolean isEndnote) {
        for (int i = 0; i < noteTypes.length; i++) {
            if (noteTypes[i].equals(value)) {
                // Example: continuationNotice gives 2 for a footnote and 5 for an endnote; other
                // tokens, normal included, give -1.
                return isEndnote ? i + 3 : i;
            }
        }
        return -1;
    }

    static String formatNoteType(int value, boolean isEndnote) {
        // The flag must match the one used when parsing: endnote code 3 passed with isEndnote
        // false gives index 3, so normal.
        int index = isEndnote ? value - 3 : value;
        return index >= 0 && index < noteTypes.length ? noteTypes[index] : "normal";
    }

    static int parseFamily(String value) {
        // Unknown tokens give 0, auto.
        return fontFamilies.getValue(value, 0);
    }

    static String formatFamily(int value) {
        return fontFamilies.getName(value, "auto");
    }

    static int parseGallery(String value) {
        return galleries.getValue(value, 0);
    }

    static String formatGallery(int value) {
        // A code without a name gives an empty string here, not a default token.
        return galleries.getName(value, "");
    }

    static int parseType(String value) {
        return docPartTypes.getValue(value, 0);
    }

    static String formatType(int value) {
        return docPartTypes.getName(value, "");
    }

    static int parseBehavior(String value) {
        return behaviors.getValue(value, 0);
    }

    static String formatBehavior(int value) {
        return behaviors.getName(value, "");
    }

    /** Text form field type; unknown tokens are "regular". */
    static int parseTextType(String value) {
        return textInputTypes.getValue(value, 0);
    }

    /** The border type of an ST_Border name (XmlCursor's border hook); unknown names give 0, none. */
    static int parseValue(String value) {
        return borderStyles.getValue(value, 0);
    }

    /** The ST_Border name of a border type; types without one give "none". */
    static String borderStyleName(int value) {
        return borderStyles.getName(value, "none");
    }

    /** The position of the token in the table; an unknown token gives the first entry, 0. */
    private static int indexAt(String[] names, String value) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    static int parseLock(String value) {
        // Unknown tokens give 0, unlocked.
        return indexAt(locks, value);
    }

    static int parseStoreMappedDataAs(String value) {
        return indexAt(dateMappings, value);
    }

    static int parseCalendar(String value) {
        return indexAt(calendars, value);
    }

    static String lockName(int value) {
        return nameAt(locks, value);
    }

    static String storeMappedAsName(int value) {
        return nameAt(dateMappings, value);
    }

    static String calendarName(int value) {
        return nameAt(calendars, value);
    }

    static int parseMathJustification(String value) {
        // Unknown tokens give 1, centerGroup; code 0 has no name.
        return mathJustifications.getValue(value, 1);
    }

    static int parseJustification(String value) {
        return parseMathJustification(value);
    }

    static String justificationName(int value) {
        return mathJustifications.getName(value, "");
    }

    static String lineRuleName(int value) {
        // Uses the math justification names: 2 gives center, 1 centerGroup.
        return justificationName(value);
    }

    static int parseLimitLocation(String value) {
        return limitLocations.getValue(value, 0);
    }

    static int parseLimitLoc(String value) {
        return parseLimitLocation(value);
    }

    static int parseCharCount(String value) {
        // Uses the limit location table: subSup 0, undOvr 1, anything else 0.
        return parseLimitLocation(value);
    }

    static String limitLocationName(int value) {
        return limitLocations.getName(value, "");
    }

    static String limitLocName(int value) {
        return limitLocationName(value);
    }

    static String limitName(int value) {
        return limitLocationName(value);
    }

    static int parsePosition(String value) {
        // Unknown tokens give 1, bot.
        return topBottom.getValue(value, 1);
    }

    static int parseVerticalJc(String value) {
        return parsePosition(value);
    }

    static String positionName(int value) {
        return topBottom.getName(value, "");
    }

    static String verticalJustificationName(int value) {
        return positionName(value);
    }

    static String verticalJcName(int value) {
        return positionName(value);
    }

    static int parseBaseJustification(String value) {
        // All three read as 2, center, so they are written back as center or inline, never as
        // inside or outside.
        if ("inline".equals(value) || "inside".equals(value) || "outside".equals(value)) {
            return 2;
        }
        // Unknown tokens give 1, bottom.
        return baseJustifications.getValue(value, 1);
    }

    /** Centre alignment is written as "inline" (the baseline) where the writer aligns with it. */
    static String baseJustificationName(int value, boolean alignWithBaseline) {
        if (value == 2 && alignWithBaseline) {
            return "inline";
        }
        return baseJustifications.getName(value, "");
    }

    static int parseShape(String value) {
        return shapes.getValue(value, 0);
    }

    static int parseDelimiterShape(String value) {
        return parseShape(value);
    }

    static String shapeName(int value) {
        return shapes.getName(value, "");
    }

    static int parseFractionType(String value) {
        // Unknown tokens give 0, bar.
        return fractionTypes.getValue(value, 0);
    }

    static int parseSizeType(String value) {
        return parseFractionType(value);
    }

    static String fractionTypeName(int value) {
        return fractionTypes.getName(value, "");
    }

    static String typeName(int value) {
        return fractionTypeName(value);
    }

    static int parseSize(String value) {
        // Uses the math script table, as toLineSpacing does; unknown tokens give 0, roman.
        return scripts.getValue(value, 0);
    }

    static int toLineSpacing(String value) {
        return parseSize(value);
    }

    static String scriptName(int value) {
        return scripts.getName(value, "");
    }

    static int parseSpacing(String value) {
        // Unknown tokens give 2, i, the math style default; toLineRule gives the same.
        return styles.getValue(value, 2);
    }

    static int toLineRule(String value) {
        return parseSpacing(value);
    }

    static String styleName(int value) {
        return styles.getName(value, "");
    }

    static int toVerticalAlignValue(String value) {
        // Uses the ligature table, where a token's code is the sum of its bits:
        // contextualDiscretional is 2 + 8 = 10, all is 15.
        return ligatures.getValue(value, 0);
    }

    static String ligatureName(int value) {
        return ligatures.getName(value, "");
    }

    static int toShadingValue(String value) {
        // Uses the number form table: lining 1, oldStyle 2, unknown 0.
        return numForms.getValue(value, 0);
    }

    static String numFormName(int value) {
        return numForms.getName(value, "");
    }

    static int toUnderlineValue(String value) {
        // Uses the number spacing table: proportional 1, tabular 2, unknown 0.
        return numSpacings.getValue(value, 0);
    }

    static String numSpacingName(int value) {
        return numSpacings.getName(value, "");
    }
}
