package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The schema references of a custom XML part: their URIs, in the order they were added.
 */
class TokenList2 implements Iterable<String> {
    private final ArrayList<String> items = new ArrayList<String>();

    void add(String uri) {
        items.add(uri);
    }

    TokenList2 copy() {
        // The copy gets its own list, so later adds to either one do not show in the other; the
        // URI strings are shared.
        TokenList2 copy = new TokenList2();
        copy.items.addAll(items);
        return copy;
    }

    @Override
    public Iterator<String> iterator() {
        // Iterates in the order the URIs were added, duplicates included.
        return items.iterator();
    }
}
