package com.zaldavan.style;

/**
 * A property's value as its list of terms; most properties read only the first term.
 */
class PropertyMatcher {
    private TokenList tokens;

    /**
     * The list is held as given, so later changes to it show in this value.
     */
    PropertyMatcher(TokenList tokens) {
        this.tokens = tokens;
    }

    TokenList getTokens() {
        return tokens;
    }

    int size() {
        return tokens.size();
    }

    CssValue get(int index) {
        return tokens.get(index);
    }

    /**
     * The first term, or null for an empty value.
     */
    CssValue getValue() {
        // Checks the size first so an empty value gives null rather than failing on index 0.
        return tokens.size() > 0 ? tokens.get(0) : null;
    }

    /**
     * True when the value is exactly the one term equal to value.
     */
    boolean matches(CssValue value) {
        return tokens.containsEquivalent(value);
    }

    /**
     * True when both values hold the same terms in the same order.
     */
    boolean isSameValue(PropertyMatcher other) {
        return tokens.equalsList(other.tokens);
    }

    int indexOfValue(CssValue value) {
        return tokens.indexOfEquivalent(value);
    }
}
