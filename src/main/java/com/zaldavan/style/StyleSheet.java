package com.zaldavan.style;

/**
 * The layout format of an item in a layer (a shape, a frame, an equation anchor): its floater
 * properties, its placement, its style definition, the format of its content and its default run
 * properties. A LayoutElement keeps it in its extras (SearchState).
 */
class StyleSheet {
    /**
     * Starts as the shared default; the setter stores the interned instance, so equal properties
     * share one object.
     */
    private FloaterProperties floaterProperties = DefaultFloater.VALUE;
    // Not attached and not fixed until the layout says so: no cover test, no fixed centring.
    private boolean attached;
    private boolean fixedPosition;
    /**
     * These three are created per instance and have no setters; callers change them in place
     * through the getters.
     */
    private StyleDef styleDef = new StyleDef();
    private FormatSettings format = new FormatSettings();
    private BorderProperties defaults = new BorderProperties();

    FloaterProperties getFloaterProperties() {
        return floaterProperties;
    }

    void setFloaterProperties(FloaterProperties floaterProperties) {
        this.floaterProperties = FloaterProperties.intern(floaterProperties);
    }

    boolean isAttached() {
        return attached;
    }

    void setAttached(boolean attached) {
        this.attached = attached;
    }

    /** An item without an anchor stands in the text flow. */
    boolean isInlinePlacement() {
        // This reads the current floater properties, so the answer changes when they are replaced.
        return !floaterProperties.hasAnchor();
    }

    boolean isFixedPosition() {
        return fixedPosition;
    }

    void setFixedPosition(boolean fixedPosition) {
        this.fixedPosition = fixedPosition;
    }

    StyleDef getStyleDef() {
        return styleDef;
    }

    FormatSettings getFormat() {
        return format;
    }

    /** The item's own run properties (an equation anchor's math run properties among them). */
    BorderProperties getDefaults() {
        return defaults;
    }
}
