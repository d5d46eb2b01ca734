package com.zaldavan.style;

/**
 * Where a field stands for layout: whether the spacing around it is suppressed, and a cursor
 * placed at its start, whose block tells in what kind of node the field sits.
 */
class FieldLayoutState {
    private final FieldBase field;
    /** False until set: the field's spacing is worked out as usual. */
    private boolean suppressed;

    FieldLayoutState(FieldBase field) {
        this.field = field;
    }

    boolean isSuppressed() {
        return suppressed;
    }

    void setSuppressed(boolean value) {
        // Set by the caller; nothing here resets it to false.
        suppressed = value;
    }

    /** A cursor at the field's start, in the paragraph that holds it. */
    Section getSection() throws Exception {
        // Each call gives a new cursor, so moving the returned one leaves other callers' cursors
        // alone.
        Section section = new Section(field.getDocument());
        section.moveTo(field.getStart());
        return section;
    }
}
