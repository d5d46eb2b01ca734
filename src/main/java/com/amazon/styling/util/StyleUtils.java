package com.amazon.styling.util;

import com.amazon.render.model.content.style.Style;
import com.amazon.render.model.content.style.StyleContext;
import com.amazon.render.model.value.StyleMap;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * Helpers for styles.
 */
public final class StyleUtils {

    private StyleUtils() {
    }

    /**
     * Flattens a style: the result has no parent and holds the properties of the whole chain of
     * named styles that it extends, nearer ones winning. The given styles are not changed.
     *
     * @return the flattened style; an empty one when the style is null
     */
    public static Style resolve(Style style, StyleContext context) {
        Deque<Style> chain = new ArrayDeque<>();
        Set<String> seen = new HashSet<>();
        for (Style current = style; current != null; ) {
            // Pushed so the farthest ancestor comes out first and nearer styles overwrite it.
            chain.push(current);
            // A parent name with no style defined ends the chain there.
            String parent = current.getParent();
            // A chain that returns to a name already seen is cut there.
            current = parent != null && seen.add(parent) ? context.get(parent) : null;
        }
        StyleMap properties = new StyleMap();
        while (!chain.isEmpty()) {
            // Example: a child {width: 2} extending base {width: 1, height: 3} resolves to {width:
            // 2, height: 3}.
            properties.putAll(chain.pop().getProperties());
        }
        return new Style(null, properties);
    }
}
