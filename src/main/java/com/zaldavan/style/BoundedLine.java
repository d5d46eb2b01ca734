package com.zaldavan.style;

/**
 * A tab element bounded by its span: TabStopLayout does not place it past the span's width.
 */
abstract class BoundedLine extends TabLine {
}
