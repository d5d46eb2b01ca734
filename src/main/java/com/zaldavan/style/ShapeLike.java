package com.zaldavan.style;

import imaging.Bounds;

/**
 * Something laid out as a shape: its bounds on the page.
 */
interface ShapeLike {
    Bounds getBounds();
}
