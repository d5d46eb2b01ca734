package com.zaldavan.style;

/**
 * Export settings that fix the size of the output page.
 */
interface PageSettings {
    /**
     * Implementers give the fixed output page size.
     */
    ImageSize getDimensions();
}
