package com.zaldavan.style;

/**
 * The shape properties (c:spPr) of a chart element: its own fill, outline and effect list.
 */
class ShapeStyle {
    private ShapeFill fill;
    private TextLabel line;
    private EffectStack effects;

    ShapeFill getOwnFill() {
        return fill;
    }

    void setFill(ShapeFill fill) {
        this.fill = fill;
    }

    TextLabel getLine() {
        return line;
    }

    void setLine(TextLabel line) {
        this.line = line;
    }

    /**
     * Created on first request, so an effect list that was never asked for stays null.
     */
    EffectStack getEffects() {
        if (effects == null)
            effects = new EffectStack();
        return effects;
    }

    boolean isEmpty() {
        // Reads the field, not getEffects(), so calling getEffects() alone makes the style
        // non-empty.
        return fill == null && line == null && effects == null;
    }

    ShapeStyle copy() {
        ShapeStyle result = new ShapeStyle();
        // Each present part is copied through its own copy(); absent parts stay null rather than
        // being created.
        if (fill != null) result.fill = fill.copy();
        if (line != null) result.line = line.copy();
        if (effects != null) result.effects = effects.copy();
        return result;
    }
}
