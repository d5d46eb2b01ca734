package com.zaldavan.style;

/**
 * Holds values for one style until applyAll resolves them; null fields are skipped.
 */
class PendingProperty {
    NumberingStyle target;
    Object topValue;
    Object middleValue;
    Object bottomValue;

    PendingProperty(NumberingStyle target) {
        this.target = target;
    }
}
