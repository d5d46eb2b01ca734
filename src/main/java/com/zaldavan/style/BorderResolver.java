package com.zaldavan.style;

/**
 * Resolves the borders of an imported table cell from its element, taking the element onto the
 * layout's formatting context (which the table builder pops after the cell).
 */
interface BorderResolver {
    /**
     * Each call pushes one context; the table builder owns the matching pop.
     */
    void resolve(HtmlElement element) throws Exception;
}
