package com.zaldavan.style;

/**
 * The layout info that a LayoutProvider supplies beside the layout entity of a node.
 */
interface LayoutInfo
{
}
