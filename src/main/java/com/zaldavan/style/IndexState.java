/*
 * Pairs a ListFormat2 owner and a Section with a pending MatchLocation and a written flag.
 * resetPages and markPageWritten both drop the pending entry and differ only in the flag they
 * leave: false after reset, true after a write.
 */
package com.zaldavan.style;

class IndexState {
    private ListFormat2 owner;
    private Section context;
    private MatchLocation result;
    private boolean invalidated;

    IndexState(ListFormat2 owner, Section context) {
        this.owner = owner;
        this.context = context;
    }

    void resetPages() {
        result = null;
        invalidated = false;
    }

    void markPageWritten() {
        result = null;
        invalidated = true;
    }

    ListFormat2 getOptions() {
        return owner;
    }

    Section getWriter() {
        return context;
    }

    MatchLocation getPendingEntry() {
        return result;
    }

    void setPendingEntry(MatchLocation result) {
        this.result = result;
    }

    boolean hasPendingEntry() {
        return result != null;
    }

    boolean hasWrittenPage() {
        return invalidated;
    }
}
