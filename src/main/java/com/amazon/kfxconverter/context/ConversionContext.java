package com.amazon.kfxconverter.context;

import com.amazon.kfxconverter.steps.ConversionStep;

import java.util.EnumMap;
import java.util.Map;

/**
 * The state of one conversion: the results of the steps run so far.
 */
public class ConversionContext {
    /**
     * One result per step, and setting a step again replaces its result. A stored null reads back
     * the same as no result.
     */
    private final Map<ConversionStep, Object> results = new EnumMap<>(ConversionStep.class);

    public void setResult(ConversionStep step, Object result) {
        results.put(step, result);
    }

    /**
     * @return the step's result, or null when the step has none
     */
    public Object getResult(ConversionStep step) {
        return results.get(step);
    }
}
