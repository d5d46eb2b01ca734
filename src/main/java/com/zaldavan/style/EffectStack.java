package com.zaldavan.style;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The effects of a shape or text, at most one of each effect type, in the order they were added.
 */
class EffectStack implements Iterable<ScaleBase> {
    /**
     * The map is keyed by type. Putting an existing type replaces its value but keeps its first
     * insertion position, so iteration order is the order in which each type first appeared.
     */
    private LinkedHashMap<Integer, ScaleBase> effects = new LinkedHashMap<Integer, ScaleBase>();

    /** Replaces an effect of the same type. */
    void add(ScaleBase effect) {
        effects.put(effect.getType(), effect);
    }

    /** The effect of the type, or null. */
    ScaleBase get(int type) {
        return effects.get(type);
    }

    int size() {
        return effects.size();
    }

    public Iterator<ScaleBase> iterator() {
        return effects.values().iterator();
    }

    /** A deep copy: each effect is copied. */
    EffectStack copy() {
        EffectStack copy = new EffectStack();
        // The copy keeps the same order, because values iterate in insertion order.
        for (ScaleBase effect : effects.values())
            copy.add(effect.copy());
        return copy;
    }
}
