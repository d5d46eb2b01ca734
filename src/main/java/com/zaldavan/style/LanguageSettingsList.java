/*
 * Keeps an ordered list of HeaderEntry items that rejects null, and normalize rebuilds it into a
 * fixed row of slots indexed by language.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents list of <code>HeaderEntry</code>.
 */
public class LanguageSettingsList implements Iterable<HeaderEntry> {

    private ArrayList items;

    public LanguageSettingsList() {
        items = new ArrayList();
    }

    public int size() {
        return items.size();
    }

    public HeaderEntry get(int index) {
        return (HeaderEntry) items.get(index);
    }

    public void set(int index, HeaderEntry value) {
        Checks.checkNotNull(value, "value");
        items.set(index, value);
    }

    @Override
    public Iterator<HeaderEntry> iterator() {
        return (Iterator<HeaderEntry>) items.iterator();
    }

    public int add(HeaderEntry value) {
        Checks.checkNotNull(value, "value");
        return ListUtils.addAndGetIndex(items, value);
    }

    public void clear() {
        items.clear();
    }

    public void removeAt(int index) {
        items.remove(index);
    }

    /**
     * Turns a non-empty list into exactly 30 entries, one for each slot index that
     * MailMergeValueMapper.indexOfToken returns for an entry's language; an empty list is left
     * empty.
     */
    void normalize() {
        if (size() == 0) {
            return;
        }

        HeaderEntry[] token = new HeaderEntry[30];

        for (HeaderEntry entry : this) {
            // Entries at version 1 are never placed, so a list that holds only such entries
            // becomes 30 new default entries.
            if (entry.getVersion() == 1) {
                continue;
            }
            int pos = MailMergeValueMapper.indexOfToken(entry.getLanguage());
            if (pos != -1) {
                // When two entries map to the same slot, only the later one in iteration order is
                // kept; indexOfToken must return -1 or a value from 0 to 29, because a larger
                // index would overflow the array.
                token[pos] = entry;
            }
        }

        for (int i = 0; i < token.length; i++) {
            if (token[i] == null) {
                token[i] = new HeaderEntry();
            }
        }

        // The list is cleared only after the scan, since the loop above iterates over it; by this
        // point every slot is filled, so add never receives null.
        clear();

        for (HeaderEntry item : token) {
            add(item);
        }
    }

}
