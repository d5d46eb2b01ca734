package com.zaldavan.style;

import imaging.CharsetMap;
import java.util.ArrayList;

/**
 * Integer-keyed settings over a chain of fallback layers. A key set here wins; otherwise the
 * layers are asked, the last added first, and the first non-null value is taken.
 */
class ConfigBase implements PropertyOwner {

    private CharsetMap values = new CharsetMap();
    private ArrayList<Copyable> layers = new ArrayList<Copyable>();

    ConfigBase() {
    }

    void setValue(int key, Object value) {
        values.put(key, value);
    }

    /**
     * The value set here, ignoring the layers.
     */
    Object getLocalValue(int key) {
        return values.get(key);
    }

    /**
     * The value set here or, where none is, the first a layer gives.
     */
    Object getValue(int key) {
        // Checking containsKey rather than null lets a key set here to null hide the layers and
        // still give null.
        if (values.containsKey(key)) {
            return values.get(key);
        }
        // The newest layer is asked first, so the last one added wins among layers.
        for (int i = layers.size() - 1; i >= 0; i--) {
            PropertyOwner owner = layers.get(i).getValues();
            // A layer without values is passed over, and so is a null from a layer; the search
            // goes on to older layers.
            Object value = owner == null ? null : owner.valueAt(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    @Override
    public Object valueAt(int key) {
        return getValue(key);
    }

    void remove(int key) {
        values.removeKey(key);
    }

    int getCount() {
        return values.size();
    }

    void addLayer(Copyable layer) {
        layers.add(layer);
    }

    /**
     * Replaces every layer by the one given.
     */
    void setDefaults(Copyable layer) {
        // Layers added before are dropped; only this one stays.
        layers.clear();
        layers.add(layer);
    }

    /**
     * A copy with the same values and a copy of each layer.
     */
    ConfigBase copy() {
        ConfigBase result = new ConfigBase();
        result.values = values.duplicate();
        for (Copyable layer : layers) {
            result.layers.add(layer.copy());
        }
        return result;
    }

    @Override
    public PropertyOwner getParent() {
        // Each call builds a new ConfigBase through copy; it is never this object itself.
        return copy();
    }
}
