package com.zaldavan.style;

/**
 * Maps built-in styles to the HTML elements that their paragraphs are written as.
 */
class TagNameMapper {
    /**
     * "h1" to "h6" for the style identifiers of Heading 1 to Heading 6 (1 to 6); "p" for any other
     * style, Normal (0) included.
     */
    static String getTagName(int styleIdentifier) {
        return styleIdentifier >= 1 && styleIdentifier <= 6 ? "h" + styleIdentifier : "p";
    }
}
