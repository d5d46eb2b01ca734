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

    void reset() {
        result = null;
        invalidated = false;
    }

    void invalidate() {
        result = null;
        invalidated = true;
    }

    ListFormat2 getOwner() {
        return owner;
    }

    Section getContext() {
        return context;
    }

    MatchLocation getResult() {
        return result;
    }

    void setResult(MatchLocation result) {
        this.result = result;
    }

    boolean hasResult() {
        return result != null;
    }

    boolean isInvalidated() {
        return invalidated;
    }
}
