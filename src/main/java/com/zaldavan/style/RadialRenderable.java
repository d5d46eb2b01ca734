package com.zaldavan.style;

/**
 * Something drawn with a shape fill of its own; an inherited fill is resolved through the
 * container that holds it.
 */
interface RadialRenderable {
    /**
     * The fill to draw with, after any inherited fill is resolved.
     */
    ShapeFill resolveFill();
}
