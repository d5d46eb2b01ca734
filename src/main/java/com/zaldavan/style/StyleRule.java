/*
 * Style rule (type 5): selectors separated by commas in the source, and the declarations of its
 * block.
 */
package com.zaldavan.style;

class StyleRule extends Rule {
    private DeclarationBlock declarations;
    private SelectorList selectors;

    StyleRule() {
        super(5);

        selectors = new SelectorList();
        declarations = new DeclarationBlock();
    }

    SelectorList getSelectors() {
        return selectors;
    }

    DeclarationBlock getDeclarations() {
        return declarations;
    }
}
