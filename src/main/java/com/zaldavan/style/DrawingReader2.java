/*
 * Implements a one-argument numeric function that returns the absolute value of its argument. The
 * result keeps the argument's decimal places when the argument casts to Signum, and uses zero
 * places otherwise. Only argument kind 3 is accepted.
 */
package com.zaldavan.style;

import imaging.Cast;

class DrawingReader2 extends NumericFunction {
    @Override
    protected FormatBase combine(FormatList list) {
        Signum numeric = Cast.cast(list.get(0), Signum.class);
        int decimals = (numeric != null) ? numeric.getDecimalPlaces() : 0;
        return Signum.createFromWithDecimals(
                list.get(0), Math.abs(list.get(0).getNumber()), decimals);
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
