package com.zaldavan.style;

/**
 * A DrawingML node whose fill a shape's fill format reads and writes (ShapeFillAdapter, for shapes
 * that do not keep their own fill attributes).
 */
interface FillFormatHolder {
	/**
	 * The fill that the shape's fill format reads and writes through this node.
	 */
	FillProperties getFillFormat();
}
