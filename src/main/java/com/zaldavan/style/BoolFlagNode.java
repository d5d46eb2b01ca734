/*
 * A ContentNode of kind 4 that holds one boolean flag, false until setEnabled sets it.
 */
package com.zaldavan.style;

class BoolFlagNode extends ContentNode {


    @Override
	int getKind() {
        return 4;
    }

    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean enabled;
}
