/*
 * Attribute prefix condition, written as [name^="value"]: it matches when the attribute's value
 * begins with the stored value. The comparison ignores case for attribute names that
 * isCaseInsensitive reports. describe and toCssString render the same condition with the
 * namespace-resolved name.
 */
package com.zaldavan.style;

import imaging.Checks;

import imaging.StringUtils2;

class AttrPrefixMatcher extends AbstractPropertyPart {
    private NamespaceMatcher namespace;
    private String attributeName, value;

    AttrPrefixMatcher(NamespaceMatcher namespace, String attributeName, String value) {
        this.namespace = namespace;
        this.attributeName = attributeName;
        this.value = value;
    }

    boolean matches(Attributes values) {
        if (this.namespace instanceof PrefixedSelectorMatcher)
            return false;

        int startAt = 0;

        String lang = this.value;
        // An empty prefix never matches.
        if (lang.length() == 0)
            return false;

        String attributeValue = values.getAttribute(this.attributeName);
        // A missing value, or one shorter than the prefix, can't start with it; this check also
        // keeps the substring below in range.
        if (attributeValue == null || attributeValue.length() < lang.length())
            return false;

        // Keep only the leading characters, e.g. stored "en" against "en-US" compares "en" with
        // "en" and matches.
        attributeValue = attributeValue.substring(startAt, startAt + lang.length());
        if (isCaseInsensitive(this.attributeName)) {
            return Checks.equalsIgnoreCase(attributeValue, lang);
        } else
            return StringUtils2.equals(attributeValue, lang);
    }

    protected String describe() {
        return this.namespace.resolve(this.attributeName) + "^=" + this.value;
    }

    protected String toCssString() {
        return "[" + this.namespace.resolve(this.attributeName) + "^=\"" + this.value + "\"]";
    }
}
