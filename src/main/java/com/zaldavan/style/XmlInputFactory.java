package com.zaldavan.style;

/**
 * The colour options of PDF output: whether they apply and at which level.
 */
public class XmlInputFactory {
    private boolean enabled;
    private int level;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int value) {
        this.level = value;
    }

    /** The output intent that the PDF names: a colour profile while the options apply, else none. */
    imaging.ColorProfile toOutputIntent() {
        // Gives a new profile on each call while enabled and null while disabled. The level plays
        // no part here.
        return this.enabled ? new imaging.ColorProfile() : null;
    }
}
