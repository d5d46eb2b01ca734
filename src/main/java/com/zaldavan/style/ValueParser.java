package com.zaldavan.style;

/**
 * Reads and writes the enumerated values of WordprocessingML settings. Each value is stored as its
 * position in the list of names that the format defines; an unknown name reads as the list's
 * first value, and a number outside the list writes as the first name.
 */
final class ValueParser {
    /**
     * The positions are the stored values, so names must not be reordered or inserted in the
     * middle of any list.
     */
    private static final String[] VIEWS = {"none", "print", "outline", "masterPages", "normal", "web"};
    private static final String[] DOCUMENT_TYPES = {"notSpecified", "letter", "eMail"};
    private static final String[] SORT_METHODS = {"name", "priority", "default", "font", "basedOn", "type"};
    private static final String[] SPACING_CONTROLS = {"doNotCompress", "compressPunctuation", "compressPunctuationAndJapaneseKana"};
    private static final String[] BREAK_BINARIES = {"before", "after", "repeat"};
    private static final String[] BREAK_BINARY_SUBTRACTIONS = {"--", "-+", "+-"};
    private static final String[] ZOOM_TYPES = {"none", "fullPage", "bestFit", "textFit"};
    private static final String[] PROOF_STATES = {"", "clean", "dirty"};
    private static final String[] EDIT_RESTRICTIONS = {"none", "trackedChanges", "comments", "forms", "readOnly"};
    private static final String[] EDIT_GROUPS = {"", "administrators", "contributors", "current", "editors", "everyone", "none", "owners"};
    private static final String[] BROWSER_TARGETS = {"", "IE4", "IE5", "IE6"};

    private ValueParser() {
    }

    static int parseView(String value) {
        return indexOf(VIEWS, value);
    }

    static String formatViewType(int value) {
        return nameOf(VIEWS, value);
    }

    static int parseDocumentType(String value) {
        return indexOf(DOCUMENT_TYPES, value);
    }

    static String formatMailMerge(int value) {
        return nameOf(DOCUMENT_TYPES, value);
    }

    /**
     * Takes the named form and the four-digit form ("0000" to "0005") alike. Files written for
     * the first compatibility level use the numbers.
     */
    static int parseSortMethod(String value, CellContext context) {
        // Exactly four ASCII digits are needed: "12" or "00005" go to the name lookup and read as
        // 0. The number goes through MathJcMapper rather than SORT_METHODS, and context is not
        // read.
        if (value != null && value.matches("\\d{4}")) {
            int number = Integer.parseInt(value);
            return MathJcMapper.mapAlignmentCode(number);
        }
        return indexOf(SORT_METHODS, value);
    }

    static String formatStyleProperty(int value) {
        return nameOf(SORT_METHODS, value);
    }

    static int parseCharacterSpacingControl(String value) {
        return indexOf(SPACING_CONTROLS, value);
    }

    static String formatCompression(int value) {
        return nameOf(SPACING_CONTROLS, value);
    }

    static int parseBreakBinary(String value) {
        return indexOf(BREAK_BINARIES, value);
    }

    static String formatFramePosition(int value) {
        return nameOf(BREAK_BINARIES, value);
    }

    static int parseBreakBinarySubtraction(String value) {
        return indexOf(BREAK_BINARY_SUBTRACTIONS, value);
    }

    static String formatHyphenation(int value) {
        return nameOf(BREAK_BINARY_SUBTRACTIONS, value);
    }

    static int parseZoomType(String value) {
        return indexOf(ZOOM_TYPES, value);
    }

    static String formatZoom(int value) {
        return nameOf(ZOOM_TYPES, value);
    }

    static int parseProofState(String value) {
        return indexOf(PROOF_STATES, value);
    }

    static String formatCleanViewFlag(int value) {
        return nameOf(PROOF_STATES, value);
    }

    static int parseEditRestriction(String value) {
        // Shifted by one: "none" reads as -1 and "readOnly" as 3. An unknown name also reads as
        // -1, since indexOf gives 0.
        return indexOf(EDIT_RESTRICTIONS, value) - 1;
    }

    static String formatProtection(int value) {
        // The inverse shift: -1 writes "none" and 0 writes "trackedChanges"; out-of-range values
        // also write "none".
        return nameOf(EDIT_RESTRICTIONS, value + 1);
    }

    static int parseEditGroup(String value) {
        return indexOf(EDIT_GROUPS, value);
    }

    static int parseHtmlCompat(String value) {
        return indexOf(BROWSER_TARGETS, value);
    }

    static String formatHtmlCompat(int value) {
        return nameOf(BROWSER_TARGETS, value);
    }

    private static int indexOf(String[] names, String value) {
        for (int i = 0; i < names.length; i++) {
            // Case is ignored, so "PRINT" reads as 1. A null value matches no name.
            if (names[i].equalsIgnoreCase(value)) {
                return i;
            }
        }
        // An unknown or null name reads the same as the first name; callers cannot tell the two
        // apart.
        return 0;
    }

    private static String nameOf(String[] names, int value) {
        // Negative values and values past the end both write the first name.
        return value >= 0 && value < names.length ? names[value] : names[0];
    }
}
