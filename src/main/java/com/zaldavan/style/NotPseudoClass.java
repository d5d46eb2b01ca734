package com.zaldavan.style;

/**
 * :not(selector): matches a node that the simple selector inside does not match, and weighs as
 * much as that selector.
 */
class NotPseudoClass extends PseudoClassSelector {
    private ContentSequence selector;

    NotPseudoClass(ContentSequence selector) {
        this.selector = selector;
    }

    @Override
    boolean matches(Attributes node) {
        // Plain negation: any node the inner selector rejects matches.
        return !selector.matches(node);
    }

    @Override
    VersionNumber specificity() {
        // Adds no weight of its own, so :not(.a) weighs the same as .a.
        return selector.specificity();
    }

    @Override
    protected String name() {
        return "not(" + selector.toCss() + ")";
    }
}
