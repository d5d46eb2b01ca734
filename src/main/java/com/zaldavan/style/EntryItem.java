package com.zaldavan.style;

import java.util.ArrayList;

/**
 * A run of layout elements inside an entry list; a reversed item is output in reverse order when
 * its list is flattened.
 */
class EntryItem {
    private ArrayList items;
    private boolean reversed;

    EntryItem(ArrayList items, boolean reversed) {
        // The list is stored as given, so later changes to it show through.
        this.items = items;
        this.reversed = reversed;
    }

    ArrayList getItems() {
        return items;
    }

    boolean isReversed() {
        return reversed;
    }
}
