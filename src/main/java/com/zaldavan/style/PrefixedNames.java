package com.zaldavan.style;

/**
 * Attribute names for DrawingML elements written under a namespace prefix.
 */
class PrefixedNames {

    /**
     * The Word 2010 (w14) schema qualifies its attributes, so they take the prefix; DrawingML's own
     * attributes (a:, c: and the like) are written unqualified.
     */
    static String qualify(String prefix, String name) {
        // Any other prefix, null included, gives the bare name; calling equals on the literal
        // keeps a null prefix from throwing.
        return "w14".equals(prefix) ? prefix + ":" + name : name;
    }
}
