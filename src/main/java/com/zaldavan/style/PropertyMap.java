package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.SparseArray;

/**
 * The properties of a drawing object, keyed by property id.
 */
class PropertyMap extends SparseArray {

    boolean containsKey(int key) {
        return indexOfKey(key) >= 0;
    }

    ArgbColor getColor(int key) {
        // Throws ClassCastException when the stored value is not an ArgbColor.
        return (ArgbColor) get(key);
    }

    /** Sets the value only where the key is already present. */
    void replace(int key, Object value) {
        // Unlike put, an absent key stays absent.
        if (containsKey(key))
            put(key, value);
    }

    /** Puts every entry of this map into the target, overwriting the target's values. */
    void copyTo(PropertyMap target) {
        // Keys present only in the target are kept.
        for (int i = 0; i < size(); i++)
            target.put(keyAt(i), valueAt(i));
    }
}
