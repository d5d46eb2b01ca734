package com.zaldavan.style;

/**
 * Builds qualified XML names.
 */
final class XmlNames {

    private XmlNames() {
    }

    /**
     * @return "prefix:localName", or the local name alone when the prefix is null or empty
     */
    static String qualify(String prefix, String localName) {
        return prefix == null || prefix.isEmpty() ? localName : prefix + ":" + localName;
    }
}
