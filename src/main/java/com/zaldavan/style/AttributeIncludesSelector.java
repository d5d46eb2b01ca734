package com.zaldavan.style;

import imaging.Checks;

import imaging.StringUtils2;

/**
 * Matches an attribute whose value, a list of words split by white space, holds the given word, as
 * in the "~=" selector form.
 */
class AttributeIncludesSelector extends AbstractPropertyPart {
    private NamespaceMatcher namespace;
    private String attributeName, value;

    AttributeIncludesSelector(NamespaceMatcher namespace, String attributeName, String value) {
        this.namespace = namespace;
        this.attributeName = attributeName;
        this.value = value;
    }

    boolean matches(Attributes values) {
        // An attribute with a prefixed namespace never matches.
        if (this.namespace instanceof PrefixedSelectorMatcher)
            return false;

        // A missing attribute never matches.
        String attributeValue = values.getAttribute(this.attributeName);
        if (attributeValue == null)
            return false;

        // A word that is empty or holds white space never matches.
        if (this.value.length() == 0 || this.value.matches(".*\\s.*"))
            return false;

        // The value is split on runs of white space. Leading white space gives an empty first
        // word, as in " a" → "", "a", which never equals the non-empty word.
        for (String word : attributeValue.split("\\s+")) {
            // Each word is compared by the case rule of the attribute name.
            if (isCaseInsensitive(this.attributeName) ? Checks.equalsIgnoreCase(word, this.value) : StringUtils2.equals(word, this.value))
                return true;
        }
        return false;
    }

    protected String describe() {
        return this.namespace.resolve(this.attributeName) + "~=" + this.value;
    }

    protected String toCssString() {
        return "[" + this.namespace.resolve(this.attributeName) + "~=\"" + this.value + "\"]";
    }
}
