package com.zaldavan.style;

/**
 * Save options that limit the export to a range of pages.
 */
interface Configurable {
    /**
     * Save options expose their page range to the export through this one method.
     */
    PageRange getPageRange();
}
