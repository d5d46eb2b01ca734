package com.zaldavan.style;

import imaging.Checks;

import imaging.StringUtils2;

/**
 * Matches an attribute whose value contains the given text, as in the "*=" selector form.
 */
class AttributeSubstringSelector extends AbstractPropertyPart {
    private NamespaceMatcher namespace;
    private String attributeName, value;

    AttributeSubstringSelector(NamespaceMatcher namespace, String attributeName, String value) {
        this.namespace = namespace;
        this.attributeName = attributeName;
        this.value = value;
    }

    boolean matches(Attributes values) {
        // An attribute with a prefixed namespace never matches.
        if (this.namespace instanceof PrefixedSelectorMatcher)
            return false;

        String attributeValue = values.getAttribute(this.attributeName);
        // A missing attribute never matches.
        if (attributeValue == null)
            return false;

        // An empty text never matches, so "*=" with "" selects nothing.
        if (this.value.length() == 0)
            return false;

        // Both sides are lowercased, so "EN" is found in "en-us" for a case-insensitive attribute
        // such as lang.
        if (isCaseInsensitive(this.attributeName))
            return attributeValue.toLowerCase().contains(this.value.toLowerCase());
        else
            return attributeValue.contains(this.value);
    }

    protected String describe() {
        return this.namespace.resolve(this.attributeName) + "*=" + this.value;
    }

    protected String toCssString() {
        // The value is written between double quotes as it stands.
        return "[" + this.namespace.resolve(this.attributeName) + "*=\"" + this.value + "\"]";
    }
}
