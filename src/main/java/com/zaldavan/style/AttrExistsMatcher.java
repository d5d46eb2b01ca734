/*
 * Attribute-presence condition: it matches when the named attribute has any non-null value. It
 * renders itself as "[name]", using the namespace's resolved form of the name.
 */
package com.zaldavan.style;

class AttrExistsMatcher extends AbstractPropertyPart {
    private NamespaceMatcher namespace;
    private String attributeName;

    AttrExistsMatcher(NamespaceMatcher namespace, String attributeName) {
        this.namespace = namespace;
        this.attributeName = attributeName;
    }

    /**
     * Returns true if the given values match the condition defined by this
     * object.
     */
    boolean matches(Attributes values) {
        // A prefixed namespace matcher rules the condition out before any attribute lookup.
        if (this.namespace instanceof PrefixedSelectorMatcher)
            return false;

        return values.getAttribute(this.attributeName) != null;
    }

    protected String describe() {
        return this.namespace.resolve(this.attributeName);
    }

    protected String toCssString() {
        return "[" + this.namespace.resolve(this.attributeName) + "]";
    }
}
