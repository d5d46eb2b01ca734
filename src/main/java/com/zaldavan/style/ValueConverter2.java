package com.zaldavan.style;

/**
 * Maps the RTF mail merge and math keywords to the values that the document model stores, and
 * back. The values follow the WordprocessingML enumerations: main document type catalog,
 * envelopes, labels, letters, e-mail, fax; data type text file, database, spreadsheet, query, ODBC,
 * native; destination new document, printer, e-mail, fax. An unknown keyword reads as 0.
 */
final class ValueConverter2 {
    private static final String[] MAIN_TYPES = {"\\mmmaintypecatalog", "\\mmmaintypeenvelopes",
        "\\mmmaintypelabels", "\\mmmaintypeletters", "\\mmmaintypeemail", "\\mmmaintypefax"};
    private static final String[] DATA_TYPES = {"\\mmdatatypefile", "\\mmdatatypeaccess", "\\mmdatatypeexcel",
        "\\mmdatatypeqt", "\\mmdatatypeodbc", "\\mmdatatypeodso"};
    private static final String[] DESTINATIONS = {"\\mmdestnewdoc", "\\mmdestprinter", "\\mmdestemail", "\\mmdestfax"};
    private static final String[] FIELD_TYPES = {"\\mmfttypenull", "\\mmfttypedbcolumn", "\\mmfttypeaddress",
        "\\mmfttypesalutation", "\\mmfttypemapped", "\\mmfttypebarcode"};
    private static final String[] MATH_SLOTS = {"\\mnum", "\\mden", "\\mfName", "\\me", "\\mlim", "\\msup",
        "\\msub", "\\mdeg"};

    private ValueConverter2() {
    }

    static int parseMainType(String keyword) {
        return indexOf(MAIN_TYPES, keyword);
    }

    static String formatMainType(int value) {
        return keywordOf(MAIN_TYPES, value);
    }

    static int parseDataType(String keyword) {
        return indexOf(DATA_TYPES, keyword);
    }

    static String formatDataType(int value) {
        return keywordOf(DATA_TYPES, value);
    }

    static int parseDestination(String keyword) {
        return indexOf(DESTINATIONS, keyword);
    }

    static String formatDestination(int value) {
        return keywordOf(DESTINATIONS, value);
    }

    static int parseMailMergeFlag(String keyword) {
        return indexOf(FIELD_TYPES, keyword);
    }

    static String fieldTypeKeyword(int value) {
        return keywordOf(FIELD_TYPES, value);
    }

    /**
     * @return the slot of a math object that the keyword opens, numbered in the order \mnum,
     *         \mden, \mfName, \me, \mlim, \msup, \msub, \mdeg
     */
    static int parseMathProperty(String keyword) {
        return indexOf(MATH_SLOTS, keyword);
    }

    private static int indexOf(String[] keywords, String keyword) {
        for (int i = 0; i < keywords.length; i++) {
            if (keywords[i].equals(keyword)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * @return the keyword, or null for a value outside the list, which the RTF writer skips
     */
    private static String keywordOf(String[] keywords, int value) {
        return value >= 0 && value < keywords.length ? keywords[value] : null;
    }
}
