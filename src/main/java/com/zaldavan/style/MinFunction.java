package com.zaldavan.style;

import imaging.Cast;

/**
 * The MOD function: the remainder of its first argument divided by its second, keeping the larger
 * count of decimal places of the two.
 */
class MinFunction extends NumericFunction {
    @Override
    protected FormatBase combine(FormatList list) {
        Signum dividend = Cast.cast(list.get(0), Signum.class);
        Signum divisor = Cast.cast(list.get(1), Signum.class);
        int decimals = Math.max(dividend != null ? dividend.getDecimalPlaces() : 0,
                divisor != null ? divisor.getDecimalPlaces() : 0);
        return Signum.createMerged(list.get(0), list.get(1),
                list.get(0).getNumber() % list.get(1).getNumber(), decimals);
    }

    @Override
    protected int getMinCount() {
        return 2;
    }

    @Override
    protected int getMaxCount() {
        return 2;
    }

    @Override
    protected boolean acceptsKind(int kind) {
        return kind == 3;
    }
}
