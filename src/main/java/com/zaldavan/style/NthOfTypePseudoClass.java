package com.zaldavan.style;

/**
 * :nth-of-type(an+b): as :nth-child, counting only the siblings with the node's own name.
 */
class NthOfTypePseudoClass extends PseudoClassSelector {
    private NthExpression expression;

    NthOfTypePseudoClass(NthExpression expression) {
        this.expression = expression;
    }

    @Override
    boolean matches(Attributes node) {
        // Counts earlier siblings whose local name equals this one, case-sensitively, so the first
        // of its type passes 0.
        String name = node.getLocalName();
        int position = 0;
        for (Attributes e = node.getPreviousElement(); e != null; e = e.getPreviousElement()) {
            if (name.equals(e.getLocalName())) {
                position++;
            }
        }
        return expression.matches(position);
    }

    @Override
    protected String name() {
        return "nth-of-type(" + expression.toText() + ")";
    }
}
