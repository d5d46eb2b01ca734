package com.zaldavan.style;

/**
 * The kinds of the one-position layout nodes (ElementNode2.getKind): 0 a comment span marker
 * (Marker), 1 a field node (FieldNode4: start, separator or end), 2 a bookmark, 3 another range.
 */
final class MarkerTypes {
    private MarkerTypes() {
    }

    /** Whether a marker of this kind stands for a field node, as FieldNode4's kind 1 does. */
    static boolean isFieldMarker(int kind) {
        // Only kind 1 counts. Bookmarks (2), other ranges (3) and comment markers (0) give false.
        return kind == 1;
    }
}
