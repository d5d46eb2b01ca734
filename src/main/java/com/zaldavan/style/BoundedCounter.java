/*
 * Keeps a signed count checked against +1 when ascending or -1 otherwise: increment reports
 * reaching 1 or 0 and decrement reports reaching 0 or -1, depending on direction.
 */
package com.zaldavan.style;

class BoundedCounter {
    private boolean ascending;
    private int count;

    BoundedCounter(boolean positive, boolean first) {
        ascending = positive;
        // With first set, the count starts at the limit, so isAtLimit is true at once.
        count = first ? limit() : 0;
    }

    boolean increment() {
        int checkVal = ascending ? 1 : 0;
        return ++count == checkVal;
    }

    boolean decrement() {
        int checkVal = ascending ? 0 : -1;
        return --count == checkVal;
    }

    boolean isAtLimit() {
        return count == limit();
    }

    private int limit() {
        return ascending ? 1 : -1;
    }

}
