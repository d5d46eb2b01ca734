package com.amazon.render.model.content.node;

import com.amazon.render.model.content.style.Style;
import com.amazon.render.model.value.StyleMap;

/**
 * An element of the content tree: it has inline styles of its own and may have a style.
 */
public class ContentElement extends ContainerNode {
    /**
     * Each element has its own map. It is never null and is changed in place through the getter.
     */
    private final StyleMap inlineStyles = new StyleMap();
    /**
     * Null until setStyle is called.
     */
    private Style style;

    public StyleMap getInlineStyles() {
        return inlineStyles;
    }

    /**
     * @return the element's style, or null when none was set
     */
    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }
}
