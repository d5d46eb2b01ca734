package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;

/**
 * The pivot formats of a chart (c:pivotFmts), in document order.
 */
class PivotFormats {
    private final ArrayList<PivotFormat> items = new ArrayList<PivotFormat>();

    void add(PivotFormat format) {
        // Each format is added in the order given, which keeps document order.
        ListUtils.addAndGetIndex(items, format);
    }

    /**
     * Returns the live list, so changes made by callers show up here.
     */
    ArrayList<PivotFormat> getItems() {
        return items;
    }
}
