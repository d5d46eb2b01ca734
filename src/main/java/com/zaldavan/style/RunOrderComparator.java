package com.zaldavan.style;

import java.util.Comparator;

/**
 * Orders RunChange entries by their information bits, then by start and end cell.
 */
class RunOrderComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        // A raw Comparator: anything that is not a RunChange throws ClassCastException here.
        RunChange x = (RunChange) a;
        RunChange y = (RunChange) b;
        // The code comes first, so the runs of one property sort together by position.
        if (x.getCode() != y.getCode())
            return Integer.compare(x.getCode(), y.getCode());
        if (x.getStart() != y.getStart())
            return Integer.compare(x.getStart(), y.getStart());
        return Integer.compare(x.getEnd(), y.getEnd());
    }
}
