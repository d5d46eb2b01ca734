package com.zaldavan.style;

/**
 * Holds a field begin/separator handle pair for composite field operations.
 */
class HandlePair {

    FieldBegin first;
    FieldSeparator second;
    int count;

    /**
     * Writes position to both handles.
     */
    void flushAll() {
        // Both handles get the same count, which NodeFinder2 compares against the field ID. Null
        // handles are skipped.
        if (first != null) {
            first.setPosition(count);
        }

        if (second != null) {
            second.setPosition(count);
        }
    }

    /**
     * Releases both handles, detaching them if attached.
     */
    void releaseAll() {
        // A handle is detached only if it has an owner. Both fields end up null, so hasFirst and
        // hasSecond become false.
        if (first != null) {
            if (first.getParent() != null) {
                first.remove();
            }

            first = null;
        }

        if (second != null) {
            if (second.getParent() != null) {
                second.remove();
            }

            second = null;
        }
    }

    /**
     * Returns true if first is not null.
     */
    boolean hasFirst() {
        return first != null;
    }

    /**
     * Returns true if second is not null.
     */
    boolean hasSecond() {
        return second != null;
    }
}
