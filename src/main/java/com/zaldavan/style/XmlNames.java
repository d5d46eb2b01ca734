package com.zaldavan.style;

/**
 * Builds qualified XML names.
 */
final class XmlNames {

    private XmlNames() {
    }

    /**
     * @return "w14:localName" for the w14 prefix, whose attributes are qualified; the local name alone
     *         for any other prefix (DrawingML attributes are unqualified)
     */
    static String qualify(String prefix, String localName) {
        return !"w14".equals(prefix) ? localName : prefix + ":" + localName;
    }
}
