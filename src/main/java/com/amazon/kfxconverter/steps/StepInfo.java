package com.amazon.kfxconverter.steps;

/**
 * Which step a processing result belongs to.
 */
public class StepInfo {
    /**
     * The step is not checked and may be null.
     */
    private final ConversionStep step;

    public StepInfo(ConversionStep step) {
        this.step = step;
    }

    public ConversionStep getStep() {
        return step;
    }
}
