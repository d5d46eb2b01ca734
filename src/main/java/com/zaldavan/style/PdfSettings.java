package com.zaldavan.style;

/**
 * PDF export settings read through this view: the page rotation as the older API gave it.
 */
interface PdfSettings {
    /**
     * Value as the older API reported it; no conversion happens here.
     */
    int getLegacyRotation();
}
