package com.zaldavan.style;

import java.util.HashMap;

/**
 * Shares one CachedString per font name, so each font's glyph coverage is computed only once.
 */
class ValueCache {
    static final ValueCache INSTANCE = new ValueCache();

    private final HashMap<String, CachedString> entries = new HashMap<String, CachedString>();

    /**
     * Synchronized because the single shared instance may be used from several threads, and
     * get-then-put must not make two entries for one name. Entries are never removed, and a null
     * name is kept as a key too.
     */
    synchronized CachedString intern(String fontName) {
        CachedString entry = entries.get(fontName);
        if (entry == null) {
            entry = new CachedString(fontName);
            entries.put(fontName, entry);
        }
        return entry;
    }
}
