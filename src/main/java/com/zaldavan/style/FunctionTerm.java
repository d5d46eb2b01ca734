package com.zaldavan.style;

import imaging.TextBuilders;

/**
 * A function value such as "rgba(0, 0, 0, 0.5)": the function name with its argument terms, the
 * "," and "/" separators among them.
 */
class FunctionTerm extends CssValue {
    private final TokenList terms;

    FunctionTerm(String name, TokenList terms) {
        super(9, name);
        this.terms = terms;
    }

    /**
     * Arguments are written with a space between two that no separator parts.
     */
    @Override
    void appendTo(StringBuilder target) {
        // A null name writes only the parenthesised arguments.
        TextBuilders.appendIfNotNull(target, (String) getValue());
        target.append('(');
        CssValue previous = null;
        for (CssValue term : terms) {
            // A space goes only between two non-separator terms, so terms 1, 2 give "1 2" while 1,
            // separator, 2 give no spaces.
            if (previous != null && !isSeparator(previous) && !isSeparator(term)) {
                target.append(' ');
            }
            term.appendTo(target);
            previous = term;
        }
        target.append(')');
    }

    private static boolean isSeparator(CssValue term) {
        // Types 7 and 8 are the separator terms.
        return term.getType() == 7 || term.getType() == 8;
    }

    @Override
    protected boolean equalsContent(CssValue other) {
        // Equal only when the names match and the argument lists are equal too.
        return super.equalsContent(other) && terms.equalsList(((FunctionTerm) other).terms);
    }
}
