/*
 * Per-stylesheet state: namespace prefix registrations, and a flag that stops later @import and
 * @namespace rules once a style rule has appeared.
 */
package com.zaldavan.style;

class RuleScope {
    private boolean disabled = false;
    private PseudoRegistry declarations = new PseudoRegistry();

    boolean isDisabled() {
        return disabled;
    }

    void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    PseudoRegistry getDeclarations() {
        return declarations;
    }
}
