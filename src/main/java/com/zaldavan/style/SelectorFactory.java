package com.zaldavan.style;

import java.util.HashMap;

/**
 * Makes CSS declarations for properties known by name: from the raw tokens of a style sheet, from
 * a parsed value or from one term. A name that no property answers to gives null.
 */
class SelectorFactory {
    private final HashMap<String, Property> properties = new HashMap<String, Property>();

    SelectorFactory(Property... known) {
        for (Property property : known) {
            // A later property with the same name replaces an earlier one.
            properties.put(property.getName(), property);
        }
    }

    /**
     * The declarations of a style sheet declaration, or null when the property is unknown or the
     * tokens are not a valid value for it.
     */
    StyleDeclarations create(String name, SelectorTokens value, boolean important) {
        Property property = properties.get(name);
        if (property == null) {
            return null;
        }
        TokenList tokens = property.parseSource(value);
        // Tokens that parse to nothing count as an invalid value and give null.
        return tokens.size() == 0 ? null : property.match(tokens, important);
    }

    Declaration2 create(String name, PropertyMatcher value) {
        Property property = properties.get(name);
        // This form never marks the declaration important.
        return property == null ? null : new DeclarationFactory(property, value, false);
    }

    Declaration2 create(String name, CssValue value) {
        // The single value is wrapped in a one-item token list.
        return create(name, new PropertyMatcher(new TokenList(value)));
    }

    /** A declaration whose value is the single term given. */
    Declaration2 createFromTerm(String name, CssValue term) {
        return create(name, term);
    }
}
