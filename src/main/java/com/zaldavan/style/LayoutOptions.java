package com.zaldavan.style;

/**
 * The East Asian line breaking options of a paragraph in layout: whether the forbidden start and
 * end characters are observed at all, and whether the alternate (look one step further) rules apply.
 */
class LayoutOptions {
    /**
     * Fixed at construction; there are no setters, so a change of options needs a new instance.
     */
    private final boolean enabled;
    private final boolean alternateRules;

    LayoutOptions(boolean enabled, boolean alternateRules) {
        this.enabled = enabled;
        this.alternateRules = alternateRules;
    }

    boolean isEnabled() {
        return this.enabled;
    }

    boolean isAlternateRules() {
        return this.alternateRules;
    }
}
