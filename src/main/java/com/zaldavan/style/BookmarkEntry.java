/*
 * Holds a bookmark node, an optional end node and an index; isBookmarkOnly is true when only the
 * bookmark is set.
 */
package com.zaldavan.style;

class BookmarkEntry {
    NamedNode bookmark;
    int index;
    BookmarkEnd field;

    BookmarkEntry(NamedNode bookmark, BookmarkEnd field, int index) {
        this.bookmark = bookmark;
        this.field = field;
        this.index = index;
    }

    boolean isBookmarkOnly() {
        return (bookmark != null && field == null);
    }
}
