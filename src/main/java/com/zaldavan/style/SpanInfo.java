package com.zaldavan.style;

/**
 * The span settings of a shape (Container.getSpanInfo): whether the shape is turned back by its rotation
 * when it is rendered in the line.
 */
class SpanInfo {
    // Unset by default: the shape is drawn as its own rotation gives it.
    private boolean enabled;

    /**
     * False until setEnabled(true); no other member changes it.
     */
    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean value) {
        enabled = value;
    }
}
