package com.zaldavan.style;

/**
 * :nth-child(an+b): matches a node whose position among its element siblings, counted from the
 * first, fits the expression.
 */
class NthChildPseudoClass extends PseudoClassSelector {
    private NthExpression expression;

    NthChildPseudoClass(NthExpression expression) {
        this.expression = expression;
    }

    @Override
    boolean matches(Attributes node) {
        // Counts the element siblings before the node, so the first child passes 0 and the third
        // passes 2.
        int position = 0;
        for (Attributes e = node.getPreviousElement(); e != null; e = e.getPreviousElement()) {
            position++;
        }
        return expression.matches(position);
    }

    @Override
    protected String name() {
        return "nth-child(" + expression.toText() + ")";
    }
}
