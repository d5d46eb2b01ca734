package com.zaldavan.style;

/**
 * Base of the DrawingML part readers that walk elements by name (diagram relIds, layout
 * definitions, pictures): what they do not read is reported and passed over.
 */
abstract class Line extends BaseXmlParser {

    /** Reports an element this reader does not handle and skips it with its content. */
    protected static void skipUnknownElement(XmlReader reader) {
        rejectTag(reader);
    }

    /** Skips an extension list (extLst) without reading it. */
    protected static void skipExtensionList(XmlReader reader) {
        skipExtensions(reader);
    }

    /** Reports an attribute this reader does not handle; the attribute loop moves past it. */
    protected static void skipUnknownAttribute(XmlReader reader) {
        reportUnexpectedTag(reader);
    }
}
