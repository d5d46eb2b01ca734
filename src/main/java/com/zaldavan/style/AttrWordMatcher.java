/*
 * Attribute dash-match condition, written as [name|="value"]: it matches when the attribute equals
 * the stored value exactly, or begins with that value followed by '-'. Both comparisons ignore
 * case for names that isCaseInsensitive reports.
 */
package com.zaldavan.style;

import imaging.Checks;

import imaging.StringUtils2;

class AttrWordMatcher extends AbstractPropertyPart {
    private NamespaceMatcher namespace;
    private String attributeName, value;

    AttrWordMatcher(NamespaceMatcher namespace, String attributeName, String value) {
        this.namespace = namespace;
        this.attributeName = attributeName;
        this.value = value;
    }

    boolean matches(Attributes values) {
        if (this.namespace instanceof PrefixedSelectorMatcher)
            return false;

        int startAt = 0;

        String attributeValue = values.getAttribute(this.attributeName);
        if (attributeValue == null)
            return false;

        // First try a whole-value match, e.g. "en" against "en".
        if (isCaseInsensitive(this.attributeName)) {
            if (Checks.equalsIgnoreCase(attributeValue, this.value))
                return true;
        } else if (StringUtils2.equals(attributeValue, this.value))
            return true;

        // Otherwise require the value plus a hyphen as a prefix, so "en" matches "en-GB" but not
        // "english".
        String lang = this.value + '-';
        // This length check also keeps the substring below in range.
        if (attributeValue.length() < lang.length())
            return false;

        attributeValue = attributeValue.substring(startAt, startAt + lang.length());
        if (isCaseInsensitive(this.attributeName)) {
            return Checks.equalsIgnoreCase(attributeValue, lang);
        } else
            return StringUtils2.equals(attributeValue, lang);
    }

    protected String describe() {
        return this.namespace.resolve(this.attributeName) + "|=" + this.value;
    }

    protected String toCssString() {
        return "[" + this.namespace.resolve(this.attributeName) + "|=\"" + this.value + "\"]";
    }
}
