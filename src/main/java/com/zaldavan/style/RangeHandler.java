package com.zaldavan.style;

/**
 * An action applied to a range of nodes.
 */
interface RangeHandler {
    /**
     * A failure is thrown on to whoever applies the handler.
     */
    void apply(ListItemSource range) throws Exception;
}
