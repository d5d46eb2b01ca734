package com.zaldavan.style;

/**
 * A name read by the tokeniser and whether it was read in full (for example a quoted identifier
 * that was closed).
 */
class NamedFlag {
    private final String name;
    private final boolean enabled;

    NamedFlag(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    String getName() {
        return this.name;
    }

    boolean isEnabled() {
        return this.enabled;
    }
}
