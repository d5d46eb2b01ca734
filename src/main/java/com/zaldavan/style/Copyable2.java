package com.zaldavan.style;

/**
 * Save options whose layout value the render context keeps; a changed value invalidates the layout.
 */
interface Copyable2 {
    /**
     * The render context compares this value with its kept value.
     */
    int getZOrder();
}
