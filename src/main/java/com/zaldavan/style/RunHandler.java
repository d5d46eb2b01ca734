package com.zaldavan.style;

/**
 * Gives the command factory for each state change and each element met while content is
 * written; which factory depends on the kind of content being handled.
 */
interface RunHandler {
    /**
     * The info given selects the factory; either call may throw.
     */
    CommandFactory handleState(StateOp info) throws Exception;

    CommandFactory handleElement(ElementNode info) throws Exception;
}
