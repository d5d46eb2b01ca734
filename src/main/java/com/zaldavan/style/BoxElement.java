package com.zaldavan.style;

/**
 * The properties of a math box: only values that differ from the defaults (no-break on, the
 * others off, no break) are stored.
 */
class BoxElement extends StyleProperties2 {

    @Override
    int getStyleId() {
        return 5;
    }

    void setOpEmu(boolean f) {
        setOrRemove(15130, f, f);
    }

    void setAlign(boolean f) {
        setOrRemove(15140, f, f);
    }

    void setBreak(MathBreak value) {
        setOrRemove(15150, value, value != null);
    }

    void setNoBreak(boolean f) {
        setOrRemove(15160, f, !f);
    }

    void setDiff(boolean f) {
        setOrRemove(15170, f, f);
    }
}
