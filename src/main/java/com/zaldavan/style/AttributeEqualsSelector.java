package com.zaldavan.style;

import imaging.Checks;

import imaging.StringUtils2;

/**
 * Matches an attribute whose value is exactly the given text, as in the "=" selector form.
 */
class AttributeEqualsSelector extends AbstractPropertyPart {
    private NamespaceMatcher namespace;
    private String attributeName, value;

    AttributeEqualsSelector(NamespaceMatcher namespace, String attributeName, String value) {
        this.namespace = namespace;
        this.attributeName = attributeName;
        this.value = value;
    }

    boolean matches(Attributes values) {
        // An attribute with a prefixed namespace never matches.
        if (this.namespace instanceof PrefixedSelectorMatcher)
            return false;

        String attributeValue = values.getAttribute(this.attributeName);
        // A missing attribute never matches, not even an empty value.
        if (attributeValue == null)
            return false;

        // The case rule follows the attribute name: a "lang" value compares ignoring case, most
        // others compare exactly.
        if (isCaseInsensitive(this.attributeName))
            return Checks.equalsIgnoreCase(attributeValue, this.value);
        else
            return StringUtils2.equals(attributeValue, this.value);
    }

    protected String describe() {
        return this.namespace.resolve(this.attributeName) + "=" + this.value;
    }

    protected String toCssString() {
        // The value is written between double quotes as it stands.
        return "[" + this.namespace.resolve(this.attributeName) + "=\"" + this.value + "\"]";
    }
}
