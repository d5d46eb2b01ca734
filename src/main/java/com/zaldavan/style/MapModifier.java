package com.zaldavan.style;

import java.util.TreeMap;

/**
 * Chart data label settings under integer keys. A map made over a parent reads the parent's value
 * for a key that it does not set itself; getValue reads only this map's own entries.
 */
class MapModifier {
    private final MapModifier parent;
    private TreeMap<Integer, Object> values = new TreeMap<Integer, Object>();

    MapModifier() {
        this(null);
    }

    MapModifier(MapModifier parent) {
        this.parent = parent;
    }

    Object get(int key) {
        Object value = this.values.get(key);
        // A key set to null in this map reads the same as an absent one and falls through to the
        // parent.
        return value == null && this.parent != null ? this.parent.get(key) : value;
    }

    Object find(int key) {
        return get(key);
    }

    Object getValue(int key) {
        // Unlike get, this never consults the parent, so it tells whether this map sets the key
        // itself.
        return this.values.get(key);
    }

    void set(int key, Object value) {
        this.values.put(key, value);
    }

    void put(int key, Object value) {
        set(key, value);
    }

    /** How many settings this map gives itself (the parent's are not counted). */
    int getFieldCount() {
        return this.values.size();
    }

    /** The copy keeps the parent and has its own entries. */
    MapModifier copy() {
        // putAll copies only the references, so the copy and this map share the value objects.
        MapModifier copy = new MapModifier(this.parent);
        copy.values.putAll(this.values);
        return copy;
    }
}
