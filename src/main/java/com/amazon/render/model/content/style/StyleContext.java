package com.amazon.render.model.content.style;

import java.util.HashMap;
import java.util.Map;

/**
 * The named styles of an output document, which styles extend by name.
 */
public class StyleContext {
    private final Map<String, Style> styles = new HashMap<>();

    public void define(String name, Style style) {
        // Defining a name again replaces the earlier style. Styles that extend that name then
        // resolve to the new one.
        styles.put(name, style);
    }

    /**
     * @return the style defined under the name, or null
     */
    public Style get(String name) {
        return styles.get(name);
    }
}
