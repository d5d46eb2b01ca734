/*
 * Base of prefix operators that pop one value. Strings are returned unchanged, other non-numbers
 * give a syntax error, and numbers go to the subclass's shift.
 */
package com.zaldavan.style;

abstract class ShiftTransform extends ParseOperator implements Evaluable {
    @Override
    public FormatBase evaluate(StateStack stk) {
        FormatBase top = stk.pop();

        if (top.isStringType())
            return top;

        if (!(top instanceof Signum))
            return ParseErrorField.syntaxError();

        return shift((Signum)top);
    }

    protected abstract FormatBase shift(Signum numericValue);

    @Override
    boolean isPrefix() { return true; }
}
