/*
 * Holds up to three deferred values bound to one target node.
 */
package com.zaldavan.style;

class PendingProperty {
    ListNode2 target;
    Object topValue;
    Object middleValue;
    Object bottomValue;

    PendingProperty(ListNode2 target) {
        this.target = target;
    }
}
