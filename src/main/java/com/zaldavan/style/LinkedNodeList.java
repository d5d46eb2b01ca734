/*
 * Keeps a doubly linked list of LayoutOwner nodes between first and last, and sets each inserted
 * node's owner to this list. Insertion and removal keep the end pointers and the neighbours' links
 * consistent, and removing the last node also takes the list out of its own owner. removeAfter
 * splits the list in two, and detach pulls the next list's nodes in, moving nodes one at a time.
 * updateAll runs a prepare pass over every node before any apply pass.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;
import java.util.List;

abstract class LinkedNodeList extends LayoutOwner {

    private LayoutOwner first;
    private LayoutOwner last;
    private CachedValue attributes;

    @Override
    void insertBetween(LayoutOwner after, LayoutOwner before, LayoutOwner node) throws Exception {
        // With no anchor given, a non-empty list takes the node at its front.
        if (null == before && null == after && null != this.getFirst()) {
            before = this.getFirst();
        }

        // When both are given, before wins and the node goes right in front of it.
        if (null != before) {
            node.setPrevious(before.getPrevious());
            node.setNext(before);
        } else if (null != after) {
            node.setPrevious(after);
            node.setNext(after.getNext());
        }

        if (null != node.getNext()) {
            node.getNext().setPrevious(node);
        }
        if (null != node.getPrevious()) {
            node.getPrevious().setNext(node);
        }
        // The node becomes first when the list was empty or the node now sits before the old
        // first; the same rule sets last.
        if (null == this.getFirst() || this.getFirst().getPrevious() == node) {
            this.setFirst(node);
        }
        if (null == this.getLast() || this.getLast().getNext() == node) {
            this.setLast(node);
        }

        node.setOwner((LayoutOwner) this);
    }

    @Override
    void removeNode(LayoutOwner node) throws Exception {
        if (this.getFirst() == node) {
            this.setFirst(this.getFirst().getNext());
        }
        if (this.getLast() == node) {
            this.setLast(this.getLast().getPrevious());
        }

        if (null != node.getPrevious()) {
            node.getPrevious().setNext(node.getNext());
        }
        if (null != node.getNext()) {
            node.getNext().setPrevious(node.getPrevious());
        }

        node.setPrevious((LayoutOwner) null);
        node.setNext((LayoutOwner) null);
        node.setOwner((LayoutOwner) null);

        // Removing the only node empties the list, which then removes itself from its owner.
        if (null == this.getFirst()) {
            this.removeFromOwner();
        }
    }

    @Override
    List collectBetween(LayoutOwner after, LayoutOwner before) {
        // after itself is included and before is excluded; a null after starts at the first node,
        // and a null before runs to the end. For A, B, C, collectBetween(A, C) gives A, B.
        LayoutOwner node = after;
        if (null == after) {
            node = this.getFirst();
        }

        ArrayList items = new ArrayList();
        while (null != node && before != node) {
            ListUtils.addAndGetIndex(items, node);
            node = node.getNext();
        }

        return items;
    }

    @Override
    void removeAfter(LayoutOwner after) throws Exception {
        // A new list is put after this one even when no node follows after.
        this.getOwnerList().insertBetween(this, (LayoutOwner) null,
                this.newInstance());
        if (after.getNext() == null) {
            return;
        }

        // The nodes past after go, from the last back to the first, each through moveToNext(null).
        List list = this.collectBetween(after.getNext(), (LayoutOwner) null);
        int i = list.size() - 1;
        while (i >= 0) {
            LayoutOwner node = (LayoutOwner) list.get(i);
            node.moveToNext((LinkedNodeList) null);
            --i;
        }
    }

    @Override
    void detach() throws Exception {
        if (null == this.getNext()) {
            return;
        }
        // The owner is taken from the next list's container; then that list's nodes are moved in
        // order, from its first, with moveToPrevious(null).
        this.setOwner(this.getNext().getContainer());

        List list = this.getNext().collectBetween((LayoutOwner) null,
                (LayoutOwner) null);
        int i = 0;
        while (i < list.size()) {
            LayoutOwner node = (LayoutOwner) list.get(i);
            node.moveToPrevious((LinkedNodeList) null);
            ++i;
        }
    }

    @Override
    void updateAll() throws Exception {
        // Every node prepares, from last to first, before any node applies.
        LayoutOwner row = this.getLast();
        while (row != null) {
            row.prepareUpdate();
            row = row.getPrevious();
        }

        row = this.getLast();

        while (row != null) {
            row.applyUpdate();
            row = row.getPrevious();
        }
    }

    LayoutOwner getFirst() {
        return this.first;
    }

    void setFirst(LayoutOwner first) {
        this.first = first;
    }

    LayoutOwner getLast() {
        return this.last;
    }

    void setLast(LayoutOwner last) {
        this.last = last;
    }

    boolean isEmptyList() {
        return null == this.getFirst();
    }

    /** The interned properties of this part, e.g. the format of a table cell or row. */
    CachedValue getAttributes() {
        return this.attributes;
    }

    void setAttributes(CachedValue attributes) {
        this.attributes = attributes;
    }
}
