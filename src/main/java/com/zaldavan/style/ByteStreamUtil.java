package com.zaldavan.style;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the preparation that the document gets before a fragment of it is exported (nodes
 * that the writer can't take swapped for ones it can, and put back afterwards), which this code
 * base does not have. Here the document is kept as it is: no node is swapped, so the map of
 * swapped nodes stays empty and the fragment is exported as it stands, as a whole-document save is.
 */
class ByteStreamUtil {
    /** The nodes swapped by prepare, each original to the node that stands in its place. */
    private final Map<BookmarkElement, BookmarkElement> map = new HashMap<>();

    void prepare(ImageOptions options) {
        // Clears anything left from an earlier export before this one starts.
        map.clear();
    }

    Map<BookmarkElement, BookmarkElement> getMap() {
        // The live map, not a copy; it stays empty, since prepare adds nothing.
        return map;
    }

    /** Ends the export that prepare began. */
    void finish() {
        // Clearing here lets the same instance serve the next export.
        map.clear();
    }
}
