package com.zaldavan.style;

/**
 * A layout view that contains other parts: lines, grids, flows, annotations.
 */
abstract class LayoutNode extends LayoutView {
}
