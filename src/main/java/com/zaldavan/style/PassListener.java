package com.zaldavan.style;

/**
 * A listener registered with a ListenerChain: told of each compile pass, and asked in turn what to
 * do with each unit (result code 0 passes the unit on, 1 and 2 stop the chain).
 */
interface PassListener {
    void onPass(int pass) throws Exception;

    /**
     * The returned result's code decides whether the unit moves on.
     */
    StepResult apply(FieldBase unit, boolean isLocal) throws Exception;
}
