package com.zaldavan.style;

/**
 * Gives the run formatting that new text takes.
 */
interface AttributeSource
{
    /**
     * The run formatting that newly inserted text takes.
     */
    BorderProperties getAttributes() throws Exception;
}
