package com.zaldavan.style;

/**
 * SIGN(x): 1 for a positive value, -1 for a negative one, 0 for zero.
 */
class SignumOperator extends NumericFunction {
    @Override
    protected FormatBase combine(FormatList list) {
        return Signum.createFromWithDecimals(list.get(0), Math.signum(list.get(0).getNumber()), 0);
    }

    @Override
    protected int getMinCount() {
        return 1;
    }

    @Override
    protected int getMaxCount() {
        return 1;
    }

    @Override
    protected boolean acceptsKind(int i) {
        return i == 3;
    }
}
