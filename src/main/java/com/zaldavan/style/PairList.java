package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;

/** Ordered list of key/value pairs; putting an existing key moves it to the end. */
class PairList {
    private HtmlElement owner;
    private MappedValue fallback;
    private ArrayList keys;   // Document3 entries
    private ArrayList values; // MappedValue entries, parallel to keys

    PairList(HtmlElement owner, MappedValue fallback) {
        this.owner = owner;
        this.fallback = fallback;
        this.keys = new ArrayList();
        this.values = new ArrayList();
    }

    /**
     * Putting an existing key removes its old pair first, so keys stay unique and the latest put
     * is last; both lists are changed together to stay parallel.
     */
    void put(Document3 key, MappedValue value) {
        int i = keys.indexOf(key);
        if (i != -1) {
            keys.remove(i);
            values.remove(i);
        }
        ListUtils.addAndGetIndex(keys, key);
        ListUtils.addAndGetIndex(values, value);
    }

    Document3 keyAt(int index) { return (Document3)keys.get(index); }
    MappedValue valueAt(int index) { return (MappedValue)values.get(index); }
    MappedValue getFallback() { return fallback; }
    int size() { return keys.size(); }

}
