package com.zaldavan.style;

/**
 * Picks one of two values according to a current value.
 */
interface ValueSelector {

    /**
     * Both candidates are computed before the call; only current decides which one is returned.
     */
    double select(double current, double ifPositive, double ifNegative);
}
