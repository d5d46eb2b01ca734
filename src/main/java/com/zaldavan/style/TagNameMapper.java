package com.zaldavan.style;

/**
 * The HTML converter of a document (EpubWriter, MhtmlSaver, HtmlHandler and
 * DocumentFragmentExporter build one); for now only the element that a paragraph of a built-in
 * style is written as.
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
