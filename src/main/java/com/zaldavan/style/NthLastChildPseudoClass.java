package com.zaldavan.style;

/**
 * :nth-last-child(an+b): as :nth-child, with positions counted from the last element sibling.
 */
class NthLastChildPseudoClass extends PseudoClassSelector {
    private NthExpression expression;

    NthLastChildPseudoClass(NthExpression expression) {
        this.expression = expression;
    }

    @Override
    boolean matches(Attributes node) {
        // Counts the element siblings after the node, so the last child passes 0 and the one
        // before it 1.
        int position = 0;
        for (Attributes e = node.getNextElement(); e != null; e = e.getNextElement()) {
            position++;
        }
        return expression.matches(position);
    }

    @Override
    protected String name() {
        return "nth-last-child(" + expression.toText() + ")";
    }
}
