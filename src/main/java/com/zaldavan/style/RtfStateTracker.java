package com.zaldavan.style;

/**
 * getMode returns an explicitly set mode 1 to 3, or else 4 when isReady holds and 0 when it does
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
     * The setMode methods clear fresh, so a set mode survives exactly one markNewToken. A second
     * call with no set in between drops it to 0.
     */
    void markNewToken() {
        if (fresh) {
            mode = 0;
        }
        fresh = true;
    }

    void toggleAndClear() {
        mode = 0;
        toggled = !toggled;
        hasCommand = false;
    }

    void toggleAndSet() {
        mode = 0;
        toggled = !toggled;
        hasCommand = true;
    }

    void toggleWithValue(boolean flag) {
        mode = 0;
        altToggled = !altToggled;
        this.flag = flag;
    }

    void setModeOne() {
        reset();
        mode = 1;
        fresh = false;
    }

    void setModeTwo() {
        reset();
        mode = 2;
        fresh = false;
    }

    void setModeThree() {
        reset();
        mode = 3;
        fresh = false;
    }

    /**
     * Needs mode 0 and either hasCommand or flag. When both toggles are set, hasCommand and flag
     * must also be equal.
     */
    boolean isReady() {
        return mode == 0 && (hasCommand || flag)
                && (!toggled || !altToggled || hasCommand == flag);
    }

    int getMode() {
        switch (mode) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return isReady() ? 4 : 0;
        }
    }
}
