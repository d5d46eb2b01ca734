/*
 * Lists FormatBase items and iterates them flattened: an item of type 7 is replaced by the items
 * of its padding list, recursively, and an empty padding list contributes nothing. For A, then a
 * type 7 item holding B and C, then D, iteration yields A, B, C, D.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class FormatList implements Iterable {

    private ArrayList items;

    FormatList() {
        this.items = new ArrayList();
    }

    void add(FormatBase item) {
        ListUtils.addAndGetIndex(this.items, item);
    }

    public Iterator iterator() {
        return new ItemIterator(this);
    }

    FormatBase get(int i) {
        return (FormatBase) this.items.get(i);
    }

    int count() {
        return this.items.size();
    }

    private class ItemIterator implements Iterator {

        private FormatList owner;
        /**
         * Starts at -1 so the first hasNext moves to index 0.
         */
        private int index = -1;
        private ItemIterator nested;

        ItemIterator(FormatList owner) {
            this.owner = owner;
        }

        /**
         * Moves to the next element on every call, so exactly one hasNext must come before each
         * next.
         */
        public boolean hasNext() {
            // A nested iterator that still has items serves them before the outer list moves on.
            if (this.hasNested()) {
                if (this.nested.hasNext()) {
                    return true;
                }
                this.nested = null;
            }

            //advance
            while (true) {
                ++this.index;
                if (this.index == this.owner.count()) {
                    return false;
                }

                //check list
                if (this.current().getType() == 7) {
                    // The cast needs the padding's iterator to be an ItemIterator.
                    this.nested = (ItemIterator) ((PaddingValueHolder) this.current())
                            .getPadding().iterator();
                    if (this.nested.hasNext()) {
                        return true;
                    }
                    this.nested = null;
                    continue;
                }

                this.nested = null;
                break;
            }

            return true;
        }

        private boolean hasNested() {
            return this.nested != null;
        }

        private FormatBase current() {
            return (FormatBase) this.next();
        }

        public Object next() {
            if (this.hasNested()) {
                return this.nested.next();
            }

            return this.owner.get(this.index);
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
