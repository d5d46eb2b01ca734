/*
 * Applies deferred properties to their targets: each non-null value is hashed by the given
 * KeyHasher and stored in one index of the target.
 */
package com.zaldavan.style;

import java.util.ArrayList;

class PendingPropertyList extends ArrayList {

    void applyAll(KeyHasher hasher) {
        PendingProperty property;
        ListNode2 style;
        for (PendingProperty item : (Iterable<PendingProperty>) this) {
            property = item;
            style = property.target;
            if (property.topValue != null) {
                style.setNextIndex(hasher.computeSlot(property.topValue, 4095));
            }
            if (property.middleValue != null) {
                // The middle value passes the target's current index value where the other two
                // pass 4095.
                style.setLinkedIndex(hasher.computeSlot(property.middleValue, style.getIndexValue()));
            }
            if (property.bottomValue != null) {
                style.setFollowingIndex(hasher.computeSlot(property.bottomValue, 4095));
            }
        }
    }
}
