package com.zaldavan.style;

import java.util.ArrayList;

/**
 * The changes made to the laid-out elements of one layout part while its story is updated. Each
 * changed element is flagged for layout at once (as DirtyMarker flags parts); flush then refreshes
 * the neighbours of the changed elements, as a detached element does, and marks the part for
 * layout again.
 */
class LayoutChangeLog {
    private final AbstractPart part;
    private final ArrayList<LayoutElement> changed = new ArrayList<LayoutElement>();

    LayoutChangeLog(AbstractPart part) {
        this.part = part;
    }

    void markChanged(LayoutElement element) throws Exception {
        element.checkFlags(3);
        // The list keeps duplicates, so flush refreshes an element that was marked twice two
        // times.
        changed.add(element);
    }

    /** A null old element (a new element) records only the new one. */
    void markReplaced(LayoutElement oldElement, LayoutElement newElement) throws Exception {
        // Passing the same element as old and new records it once.
        if (oldElement != null && oldElement != newElement) {
            markChanged(oldElement);
        }
        markChanged(newElement);
    }

    void flush() throws Exception {
        for (LayoutElement element : changed) {
            DirtyMarker.refreshNode(element);
            DirtyMarker.flushChild(element);
        }
        // The list is cleared before the part is invalidated. With no part, only the elements are
        // refreshed.
        changed.clear();
        if (part != null) {
            part.invalidate();
        }
    }
}
