package com.zaldavan.style;

import imaging.CompositeNode;

/**
 * Makes the node that the rendered content of an element or state goes into.
 */
interface CommandFactory {
    /**
     * A failure to make the node reaches the caller as the thrown Exception.
     */
    CompositeNode create() throws Exception;
}
