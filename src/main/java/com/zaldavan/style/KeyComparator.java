/*
 * Orders PositionedRef objects by ascending part id; Integer.compare avoids the overflow a
 * subtraction could hit, and other argument types fail the cast.
 */
package com.zaldavan.style;

import java.util.Comparator;

class KeyComparator implements Comparator {

    @Override
    public int compare(Object a, Object b) {
        PositionedRef k1 = (PositionedRef) a;
        PositionedRef k2 = (PositionedRef) b;
        return Integer.compare(k1.getPartId(), k2.getPartId());
    }
}
