/*
 * Keeps a list of distinct non-empty strings and hands out stable indexes; adding a duplicate
 * returns the index of its first occurrence.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.ListUtils;

import java.util.ArrayList;

class StringTable {
    private ArrayList<String> entries = new ArrayList<>();

    int addOrGetIndex(String value) {
        // A value with no text is rejected with IllegalArgumentException before any lookup.
        if (!Checks.hasText(value)) {
            throw new IllegalArgumentException("editor");
        }
        int result = this.entries.indexOf(value);
        if (result == -1) {
            result = ListUtils.addAndGetIndex(this.entries, value);
        }
        return result;
    }

    String get(int index) {
        // An index outside 0..size-1 gives the empty-string result instead of throwing.
        String result = "";
        if (index < size() && index >= 0) {
            result = this.entries.get(index);
        }
        return result;
    }

    int size() {
        return this.entries.size();
    }
}
