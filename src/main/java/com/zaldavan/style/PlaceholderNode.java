package com.zaldavan.style;

/**
 * A layout element that holds the place of content laid out on its own; LayoutElement.canMerge
 * never merges a run with a following one.
 */
abstract class PlaceholderNode extends LayoutElement {
}
