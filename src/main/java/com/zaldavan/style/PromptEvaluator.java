package com.zaldavan.style;

import java.util.ArrayDeque;

/**
 * The prompts of a field (ASK, FILLIN): the callbacks that wait for the answer, the latest on
 * top, so that the action that ends the prompt hands its first argument to the top one.
 */
class PromptEvaluator {
    /**
     * ArrayDeque refuses null elements, so pushing a null callback throws.
     */
    private final ArrayDeque<FieldCallback> stack = new ArrayDeque<FieldCallback>();

    /** peek() gives null while no callback waits. */
    ArrayDeque<FieldCallback> getStack() {
        // The live deque is returned, not a copy.
        return stack;
    }
}
