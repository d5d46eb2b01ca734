package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;

/**
 * A collection of MathColumn items.
 */
class MathColumns {
    /**
     * Stores copies only (add and addCopies copy their argument), so later changes to the argument
     * do not reach the collection.
     */
    private ArrayList items;

    MathColumns() {
        this.items = new ArrayList();
    }

    /**
     * Returns a copy of the derived collection.
     */
    MathColumns copy() {
        MathColumns result = new MathColumns();

        for (int i = 0; i < this.size(); i++) {
            // add copies again, so the result shares no items with this collection.
            result.add(this.get(i).copy());
        }
        return result;
    }

    /**
     * Adds an item to the collection.
     */
    void add(
            MathColumn item) {
        this.addCopies(item, 1);
    }

    /**
     * Adds the given number of copies of the specified item to the collection.
     */
    void addCopies(
            MathColumn item,
            int count) {
        // A count of zero or less adds nothing.
        for (int i = 0; i < count; i++) {
            ListUtils.addAndGetIndex(this.items, item.copy());
        }
    }

    /**
     * Removes the item at the specified position.
     */
    void removeAt(
            int index) {
        this.items.remove(index);
    }

    /**
     * Removes the last item in the collection.
     */
    void removeLast() {
        // Throws on an empty collection because index -1 is out of range.
        this.removeAt(this.size() - 1);
    }

    /**
     * Resizes the collection to the specified count.
     */
    void resize(
            int count) {
        // Shrinks from the end or grows with new default columns (alignment 2). For example, size
        // 5 with count 3 removes two, and count 7 adds two.
        int diff = this.size() - count;

        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                this.removeLast();
            }
        } else if (diff < 0) {
            for (int i = diff; i < 0; i++) {
                this.add(new MathColumn());
            }
        }
    }

    /**
     * Returns the item at the specified index.
     */
    MathColumn get(
            int index) {
        return (MathColumn)this.items.get(index);
    }

    /**
     * Returns the number of items in the collection.
     */
    int size() {
        return this.items.size();
    }
}
