package com.zaldavan.style;

import imaging.DateTimeValue;

/**
 * What every tracked change records: who made it and when.
 */
abstract class RevisionBase {
    /**
     * Final and set once, so a change's author and date never change afterwards.
     */
    private final String author;
    private final DateTimeValue date;

    RevisionBase(String author, DateTimeValue date) {
        this.author = author;
        this.date = date;
    }

    String getAuthor() {
        return author;
    }

    DateTimeValue getDate() {
        return date;
    }
}
