package com.zaldavan.style;

/**
 * getVariant returns an explicitly set mode 1 to 3, or else 4 when isComplex holds and 0 when it does
 * not.
 */
class RtfStateTracker {
    private boolean hasCommand;
    private boolean toggled;
    private boolean flag;
    private boolean altToggled;
    private int mode;
    private boolean fresh;

    void reset() {
        hasCommand = false;
        toggled = false;
        flag = false;
        altToggled = false;
        fresh = true;
        mode = 0;
    }

    /**
     * The case setters clear fresh, so a set mode survives exactly one resetVariant. A second
     * call with no set in between drops it to 0.
     */
    void resetVariant() {
        if (fresh) {
            mode = 0;
        }
        fresh = true;
    }

    void clear() {
        mode = 0;
        toggled = !toggled;
        hasCommand = false;
    }

    void set() {
        mode = 0;
        toggled = !toggled;
        hasCommand = true;
    }

    void set(boolean flag) {
        mode = 0;
        altToggled = !altToggled;
        this.flag = flag;
    }

    void resetCase() {
        reset();
        mode = 1;
        fresh = false;
    }

    void setCase() {
        reset();
        mode = 2;
        fresh = false;
    }

    void toggleCase() {
        reset();
        mode = 3;
        fresh = false;
    }

    /**
     * Needs mode 0 and either hasCommand or flag. When both toggles are set, hasCommand and flag
     * must also be equal.
     */
    boolean isComplex() {
        return mode == 0 && (hasCommand || flag)
                && (!toggled || !altToggled || hasCommand == flag);
    }

    int getVariant() {
        switch (mode) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return isComplex() ? 4 : 0;
        }
    }
}
