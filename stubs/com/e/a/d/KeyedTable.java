// Stands in for an outside collections library's immutable map (obfuscated as com.e.a.d.KeyedTable):
// entries keep the order in which they were given, and the table cannot be changed.
package com.e.a.d;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class KeyedTable<K, V> extends AbstractMap<K, V> {
    private final Map<K, V> entries;

    /**
     * @throws IllegalArgumentException when a key occurs twice
     */
    public KeyedTable(Iterable<? extends Map.Entry<? extends K, ? extends V>> entries) {
        Map<K, V> map = new LinkedHashMap<>();
        for (Map.Entry<? extends K, ? extends V> entry : entries) {
            if (map.put(entry.getKey(), entry.getValue()) != null) {
                throw new IllegalArgumentException("Duplicate key " + entry.getKey());
            }
        }
        this.entries = Collections.unmodifiableMap(map);
    }

    @Override
    public V get(Object key) {
        return entries.get(key);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return entries.entrySet();
    }
}
