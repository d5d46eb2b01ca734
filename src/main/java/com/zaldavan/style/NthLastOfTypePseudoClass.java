package com.zaldavan.style;

/**
 * :nth-last-of-type(an+b): as :nth-of-type, with positions counted from the last such sibling.
 */
class NthLastOfTypePseudoClass extends PseudoClassSelector {
    private NthExpression expression;

    NthLastOfTypePseudoClass(NthExpression expression) {
        this.expression = expression;
    }

    @Override
    boolean matches(Attributes node) {
        // Counts later siblings whose local name equals this one, case-sensitively, so the last of
        // its type passes 0.
        String name = node.getLocalName();
        int position = 0;
        for (Attributes e = node.getNextElement(); e != null; e = e.getNextElement()) {
            if (name.equals(e.getLocalName())) {
                position++;
            }
        }
        return expression.matches(position);
    }

    @Override
    protected String name() {
        return "nth-last-of-type(" + expression.toText() + ")";
    }
}
