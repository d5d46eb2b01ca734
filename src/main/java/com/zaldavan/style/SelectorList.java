/*
 * Ordered collection of the selectors in a rule, iterable in insertion order.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class SelectorList implements Iterable<Selector> {
    private ArrayList items;

    SelectorList() {
        items = new ArrayList();
    }

    @Override
    public Iterator iterator() {
        return items.iterator();
    }

    void add(Selector item) {
        ListUtils.addAndGetIndex(items, item);
    }

    int size() {
        return items.size();
    }
}
