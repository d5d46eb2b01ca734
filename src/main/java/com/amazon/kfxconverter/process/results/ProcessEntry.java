package com.amazon.kfxconverter.process.results;

import com.amazon.kfxconverter.steps.StepInfo;

/**
 * The result of one processing step, which may be null.
 */
public class ProcessEntry {
    private final StepInfo stepInfo;
    /**
     * The result is untyped and may be null; the step info says which step it belongs to.
     */
    private final Object result;

    public ProcessEntry(StepInfo stepInfo, Object result) {
        this.stepInfo = stepInfo;
        this.result = result;
    }

    public StepInfo getStepInfo() {
        return stepInfo;
    }

    public Object getResult() {
        return result;
    }
}
