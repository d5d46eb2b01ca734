/*
 * Holds the ordered item strings of a dropdown form field, at most 25 of them. Every addition
 * passes through insert, which rejects null and enforces the cap, and copy rebuilds through add so
 * a copy obeys the same rules.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.StringUtils2;
import java.util.ArrayList;
import java.util.Iterator;

public class DropdownItems implements Attribute2, Iterable<String> {
    private ArrayList items = new ArrayList();

    DropdownItems() {
    }

    public int size() {
        return items.size();
    }

    public String get(int index) {
        return (String) items.get(index);
    }

    public void set(int index, String value) {
        items.set(index, value);
    }

    @Override
    public Iterator iterator() {
        return items.iterator();
    }

    /**
     * Appends at the current size and returns that index; with 3 items the new one lands at 3.
     */
    public int add(String value) {
        int index = size();
        insert(index, value);
        return index;
    }

    public boolean contains(String value) {
        return items.contains(value);
    }

    public int indexOf(String value) {
        return items.indexOf(value);
    }

    public void insert(int index, String value) {
        Checks.checkNotNull(value, "value");
        // Checked before inserting, so the 26th item throws; set replaces in place and is not
        // counted against the cap.
        if (size() >= 25) {
            throw new IllegalStateException(StringUtils2.format("There can be a maximum of {0} items in a dropdown form field.",
                    new Object[]{Integer.valueOf(25)}));
        }
        items.add(index, value);
    }

    /**
     * Removes only the first equal entry; remove(int) below removes by position.
     */
    public void remove(String value) {
        items.remove(value);
    }

    public void remove(int index) {
        items.remove(index);
    }

    public void clear() {
        items.clear();
    }

    DropdownItems copy() {
        DropdownItems copy = new DropdownItems();
        for (String value : this) {
            copy.add(value);
        }
        return copy;
    }

    @Override
    @Unstable
    @Deprecated
    public boolean hasNext() {
        return false;
    }

    @Override
    @Unstable
    @Deprecated
    public Attribute2 next() {
        return copy();
    }
}
