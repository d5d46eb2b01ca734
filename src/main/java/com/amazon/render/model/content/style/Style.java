package com.amazon.render.model.content.style;

import com.amazon.render.model.value.StyleMap;

/**
 * A set of style properties that may extend a named style of the {@link StyleContext}; the own
 * properties win over the inherited ones.
 */
public class Style {
    /**
     * Only a name, looked up in a StyleContext when the style is resolved.
     */
    private final String parent;
    private final StyleMap properties;

    public Style(String parent, StyleMap properties) {
        this.parent = parent;
        // The map is held, not copied, so changing it changes this style.
        this.properties = properties;
    }

    /**
     * @return the name of the style that this one extends, or null
     */
    public String getParent() {
        return parent;
    }

    public StyleMap getProperties() {
        return properties;
    }
}
