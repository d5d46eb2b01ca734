package com.amazon.render.model.value;

import com.amazon.render.model.content.type.StyleKey;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Style values by key, kept in the order in which they were first put. Putting a null value
 * removes the key.
 */
public class StyleMap {
    /**
     * A linked map, so keys come back in the order first put. Putting an existing key again keeps
     * its place.
     */
    private final Map<StyleKey, StyleValue> values = new LinkedHashMap<>();

    public StyleValue get(StyleKey key) {
        return values.get(key);
    }

    public void put(StyleKey key, StyleValue value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public StyleValue remove(StyleKey key) {
        return values.remove(key);
    }

    /**
     * @return a copy of the keys, so the map may be changed while the keys are walked
     */
    public List<StyleKey> keys() {
        return new ArrayList<>(values.keySet());
    }

    public void putAll(StyleMap other) {
        // The other map's entries overwrite same keys and keep their places here. No null values
        // are copied, since put never stores one.
        values.putAll(other.values);
    }
}
