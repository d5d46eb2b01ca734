package com.zaldavan.style;

/**
 * Maps run content values to and from their WordprocessingML names.
 */
final class XmlValueMapper {
    private static final String[] CLEAR_TYPES = {"none", "left", "right", "all"};

    private XmlValueMapper() {
    }

    /**
     * @return the language id of a language name such as "en-US"
     */
    static int parseLocaleId(String value, boolean allowNames) {
        return LanguageCodes.getId(value, allowNames);
    }

    /**
     * @return the w:clear name of a text wrapping break's clear code (0 none, 1 left, 2 right,
     *         3 all), or null for an unknown code
     */
    static String formatClearType(int code) {
        return code >= 0 && code < CLEAR_TYPES.length ? CLEAR_TYPES[code] : null;
    }

    /**
     * @param omitDefault whether a line break, the default type, gives null (DOCX) rather than its
     *         WordprocessingML 2003 name
     * @return the w:type name of a break character: page (form feed), column (0x0E) or
     *         text-wrapping (vertical tab)
     */
    static String formatBreakType(char symbol, boolean omitDefault) {
        switch (symbol) {
            case '\f':
                return "page";
            case '\u000e':
                return "column";
            default:
                return omitDefault ? null : "text-wrapping";
        }
    }
}
