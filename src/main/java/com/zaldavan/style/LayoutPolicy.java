package com.zaldavan.style;

/**
 * Lets the caller of a layout adjust the header and footer lines of a page: a line is handed over
 * once placed, and the policy says which side keeps its full width when both must shrink.
 */
interface LayoutPolicy
{
    /**
     * Gets each header or footer line after it has been placed.
     */
    void apply(LineLayout line) throws Exception;

    /** True when the start (header) line, or else the end (footer) line, keeps the full width. */
    boolean prefersWidth(boolean start);

    /** True when auto-fitted lines are left as they are. */
    boolean isDisabled();
}
