package com.zaldavan.style;

/**
 * An operator token of a formula, ordered on the parser's operator stack by precedence: lower
 * numbers bind tighter.
 */
abstract class ParseOperator {
    /**
     * Lower values bind tighter; two operators are ordered only by comparing these numbers.
     */
    abstract int getPrecedence();

    /** True for the opening parenthesis, which groups until its closing match. */
    boolean isGrouping() { return false; }

    /** True for the closing parenthesis, which pops operators back to its group. */
    boolean isPostfix() { return false; }

    /** True for the operators that take one operand. */
    boolean isPrefix() { return false; }

    /**
     * False by default, so operators are left-associative unless a subclass overrides this.
     */
    boolean isRightAssociative() { return false; }

    /**
     * The parentheses: kept by ListNormalizer even between two text operands, so that dropping the
     * tokens between words never leaves one half of a group.
     */
    boolean isFixed() { return isGrouping() || isPostfix(); }
}
