/*
 * Pairs a rule's selectors with its declaration block; NodeStyler adds the block once for each
 * selector that matches.
 */
package com.zaldavan.style;

class RuleEntry {

    private Iterable selectors;
    private StyleDeclarations declarations;

    RuleEntry(Iterable selectors, StyleDeclarations declarations) {
        this.selectors = selectors;
        this.declarations = declarations;
    }

    Iterable getSelectors() {
        return this.selectors;
    }

    StyleDeclarations getDeclarations() {
        return this.declarations;
    }
}
