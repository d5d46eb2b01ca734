package com.zaldavan.style;

/**
 * The chart protection flags (c:protection): chartObject, data, formatting, selection and
 * userInterface, in that order.
 */
class FlagSet {
    private boolean locked;
    private boolean lockText;
    private boolean formulaHidden;
    private boolean sheetLocked;
    private boolean scenarioLocked;

    /**
     * False on a new FlagSet, since every field starts false; any one set flag makes it true.
     */
    boolean hasAnyFlag() {
        return locked || lockText || formulaHidden || sheetLocked || scenarioLocked;
    }

    boolean isLocked() {
        return locked;
    }

    void setLocked(boolean value) {
        locked = value;
    }

    boolean isLockText() {
        return lockText;
    }

    void setLockText(boolean value) {
        lockText = value;
    }

    boolean isFormulaHidden() {
        return formulaHidden;
    }

    void setFormulaHidden(boolean value) {
        formulaHidden = value;
    }

    boolean isSheetLocked() {
        return sheetLocked;
    }

    void setSheetLocked(boolean value) {
        sheetLocked = value;
    }

    boolean isScenarioLocked() {
        return scenarioLocked;
    }

    void setScenarioLocked(boolean value) {
        scenarioLocked = value;
    }
}
