package com.zaldavan.style;

/**
 * Base of the painters that draw a shape's arc; the flags select what is drawn.
 */
abstract class ShapePainter {
	
	protected abstract void paint(java.awt.geom.Arc2D arc, int flags);

}
