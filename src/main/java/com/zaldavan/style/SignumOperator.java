package com.zaldavan.style;

/**
 * The SIGN function: 1, 0 or -1 by the sign of its one numeric argument.
 */
class SignumOperator extends NumericFunction {
    @Override
    protected FormatBase combine(FormatList list) {
        // Built from the argument with zero decimals, so 2.5 gives 1, -0.3 gives -1 and 0 gives 0.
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
    protected boolean acceptsKind(int kind) {
        return kind == 3;
    }
}
