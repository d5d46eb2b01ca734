/*
 * Stores NameEntry records in an untyped ArrayList; get casts by index, and add ignores the index
 * that ListUtils.addAndGetIndex returns.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;

class RecordList {

    private ArrayList items = new ArrayList();

    public NameEntry get(int i) {
        return (NameEntry) this.items.get(i);
    }

    void add(NameEntry nameEntry) {
        ListUtils.addAndGetIndex(this.items, nameEntry);
    }

    int size() {
        return this.items.size();
    }
}
