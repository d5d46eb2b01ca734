package com.zaldavan.style;

/**
 * The opening parenthesis of a formula group; it binds looser than every operator, so none pops it.
 */
class OpenParen extends ParseOperator {
    @Override
    boolean isGrouping() { return true; }

    /**
     * 8 (Byte.SIZE), which has to stay looser than every operator's precedence so that no operator
     * pops the parenthesis.
     */
    @Override
    int getPrecedence() { return Byte.SIZE; }
}
