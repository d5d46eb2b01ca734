package com.zaldavan.style;

/**
 * Lays out a drawing shape of one layout kind; the document hands it out by the shape's layout key.
 */
interface LayoutHandler {
    /**
     * Lays the shape out in place and returns nothing.
     */
    void apply(Container shape) throws Exception;
}
