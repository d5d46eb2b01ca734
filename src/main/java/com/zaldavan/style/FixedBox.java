/*
 * A length rule that replaces the running count with each token's value and reports that empty
 * entries are not included.
 */
package com.zaldavan.style;

import imaging.NullableDouble;

class FixedBox extends LengthRule {

    @Override
    protected NullableDouble accumulateCount(NullableDouble current, int token) {
        return new NullableDouble(token);
    }

    @Override
    protected boolean includesEmpty() {
        return false;
    }
}
