/*
 * Wraps a raw ArrayList of BinaryOption items with indexed access, iteration and removal, while
 * add and set reject null through Checks.checkNotNull.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents list of binary data options.
 */
public class BinaryOptionList implements Iterable<BinaryOption> {

    private ArrayList items;

    public BinaryOptionList() {
        items = new ArrayList();
    }

    public int size() {
        return items.size();
    }

    public BinaryOption get(int index) {
        return (BinaryOption) items.get(index);
    }

    public void set(int index, BinaryOption value) {
        Checks.checkNotNull(value, "value");
        items.set(index, value);
    }

    @Override
    public Iterator<BinaryOption> iterator() {
        // The unchecked cast holds because add and set admit only BinaryOption values, so every
        // stored item has that type.
        return (Iterator<BinaryOption>) items.iterator();
    }

    public int add(BinaryOption binary) {
        Checks.checkNotNull(binary, "value");
        return ListUtils.addAndGetIndex(items, binary);
    }

    public void clear() {
        items.clear();
    }

    public void removeAt(int index) {
        // Later items shift down by one; an index outside 0..size()-1 makes ArrayList throw.
        items.remove(index);
    }

}
