package com.zaldavan.style;

/**
 * A binary formula operator. It pops the right operand and then the left one; a string operand
 * is passed through unchanged, any other non-numeric operand is a syntax error.
 */
abstract class ValueFunction extends ParseOperator implements Evaluable {
    @Override
    public FormatBase evaluate(StateStack stack) {
        // The right operand is popped first because it was pushed last; swapping the pops would
        // reverse non-commutative operators.
        FormatBase right = stack.pop();
        FormatBase left = stack.pop();

        // When both operands are strings, the left one is returned.
        if (left.isStringType())
            return left;
        if (right.isStringType())
            return right;

        // Checked after the string tests, so a string beside a non-numeric operand is passed
        // through, not reported as an error.
        if (!(left instanceof Signum) || !(right instanceof Signum))
            return ParseErrorField.syntaxError();

        return combine((Signum) left, (Signum) right);
    }

    protected abstract FormatBase combine(Signum left, Signum right);

    abstract int getPrecedence();
}
