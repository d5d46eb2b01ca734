/*
 * @page rule (type 4): optional selectors, the declarations in its block, and nested at-rules
 * parsed as style rules.
 */
package com.zaldavan.style;

class PageRule2 extends Rule {
    private DeclarationBlock declarations;
    private SelectorList selectors;
    private StyleRuleList nestedRules;

    PageRule2() {
        super(4);
        selectors = new SelectorList();
        declarations = new DeclarationBlock();
        nestedRules = new StyleRuleList();
    }

    SelectorList getSelectors() {
        return selectors;
    }

    DeclarationBlock getDeclarations() {
        return declarations;
    }

    StyleRuleList getNestedRules() {
        return nestedRules;
    }
}
