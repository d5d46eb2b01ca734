package com.zaldavan.style;

/**
 * Handler of FontOptions values.
 */
public interface ActionHandler {
    /**
     * Handle the given FontOptions.
     * @param d the data to process
     */
    public void handle(FontOptions d) throws Exception;
}
