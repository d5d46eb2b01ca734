package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.NumberFormat2;

/**
 * Evaluates the comparison of a conditional field (IF, COMPARE, NEXTIF): left operand, operator,
 * right operand. Two numbers compare as numbers, anything else as text; with = and <> a right
 * operand holding ? or * is a pattern (? one character, * any run of characters).
 */
class FormulaEvaluator {
    /**
     * The order sets the codes 0 to 5 that evaluate switches on: codes 0 and 1 are = and <>.
     */
    private static final AttributeIndex OPERATORS = new AttributeIndex("=", "<>", "<", "<=", ">", ">=");

    static boolean isOperator(String text) {
        return text != null && OPERATORS.indexOf(text) >= 0;
    }

    /**
     * A true or false value, or a syntax error when an operand or the operator is missing.
     */
    static FormatBase evaluate(FieldBase field, Stringifier expression) throws Exception {
        String left = expression.readName();
        String operator = expression.readValue();
        String right = expression.readType();
        // A null operator also fails here, as isOperator rejects null.
        if (left == null || right == null || !isOperator(operator))
            return ParseErrorField.syntaxError();
        int code = OPERATORS.indexOf(operator);
        double leftNumber = NumberFormat2.parseLocalDouble(left.trim());
        double rightNumber = NumberFormat2.parseLocalDouble(right.trim());
        int order;
        // Both must parse; "3" against "abc" compares as text. Numbers are trimmed, text is not.
        if (!Double.isNaN(leftNumber) && !Double.isNaN(rightNumber)) {
            order = Double.compare(leftNumber, rightNumber);
        } else if (code <= 1 && (right.indexOf('?') >= 0 || right.indexOf('*') >= 0)) {
            order = matches(left, 0, right, 0) ? 0 : 1;
        } else {
            // Case-sensitive comparison by UTF-16 code units, so "B" sorts before "a".
            order = left.compareTo(right);
        }
        switch (code) {
            case 0:
                return new BooleanValue(order == 0);
            case 1:
                return new BooleanValue(order != 0);
            case 2:
                return new BooleanValue(order < 0);
            case 3:
                return new BooleanValue(order <= 0);
            case 4:
                return new BooleanValue(order > 0);
            default:
                return new BooleanValue(order >= 0);
        }
    }

    /**
     * Matches from position t of text and p of pattern; the whole text must be used up.
     */
    private static boolean matches(String text, int t, String pattern, int p) {
        if (p == pattern.length())
            return t == text.length();
        char c = pattern.charAt(p);
        if (c == '*') {
            // A star tries every split, the empty run first: "a*c" matches both "ac" and "abc".
            for (int i = t; i <= text.length(); i++) {
                if (matches(text, i, pattern, p + 1))
                    return true;
            }
            return false;
        }
        // A question mark takes exactly one character, so "a?" does not match "a".
        return t < text.length() && (c == '?' || c == text.charAt(t)) && matches(text, t + 1, pattern, p + 1);
    }
}
