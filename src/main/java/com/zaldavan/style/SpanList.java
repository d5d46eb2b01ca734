/*
 * Ordered, growable list of Spacing2 spans, used as an attribute value. next() works as a deep
 * copy: it clones the object and copies each span. equals compares the spans pair by pair on their
 * before and after values, using an approximate float comparison.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import imaging.MathUtil;
import imaging.ObjectUtils;

import java.util.ArrayList;
import java.util.Iterator;

class SpanList implements Attribute2, Cloneable {

    private ArrayList items = new ArrayList();

    /**
     * Pads the list with new default Spacing2 entries, or trims it from the end, until its size
     * equals count; a count of 0 empties it.
     */
    void resize(int count) {
        if (size() < count) {
            while (size() < count) {
                add(new Spacing2());
            }
        } else {
            while (size() > count) {
                removeAt(size() - 1);
            }
        }
    }

    void add(Spacing2 layoutSpan) {
        ListUtils.addAndGetIndex(items, layoutSpan);
    }

    void removeAt(int idx) {
        items.remove(idx);
    }

    void clear() {
        items.clear();
    }

    int size() {
        return items.size();
    }

    Spacing2 get(int index) {
        return (Spacing2) items.get(index);
    }

    @Override
    @Unstable
    @Deprecated
    public boolean hasNext() {
        return false;
    }

    @Override
    public Attribute2 next() {
        SpanList cloned = (SpanList) cloneSelf();
        // The shallow clone would share the items list, so a fresh list is set before each span is
        // copied into it.
        cloned.items = new ArrayList();

        for (Iterator iter = items.iterator(); iter.hasNext();) {
            Spacing2 item = ((Spacing2) iter.next()).copy();

            ListUtils.addAndGetIndex(cloned.items, item);
        }
        return cloned;
    }

    @Override
    public boolean equals(Object obj) {
        // Null is never equal, and the classes must match exactly, so a subclass instance never
        // equals a plain SpanList.
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        SpanList other = (SpanList) obj;
        if (size() != other.size()) {
            return false;
        }

        // Values are compared through MathUtil.isApproximatelyEqual, so tiny float differences
        // still count as equal.
        for (int i = 0; i < size(); i++) {
            if (!MathUtil.isApproximatelyEqual(get(i).getBefore(), other
                    .get(i).getBefore())
                    || !MathUtil.isApproximatelyEqual(get(i).getAfter(), other
                            .get(i).getAfter())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The class implements Cloneable, so clone() does not throw here; the catch only satisfies the
     * checked exception.
     */
    protected Object cloneSelf() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
