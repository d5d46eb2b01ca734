/*
 * A ShapePainter whose arc painting draws nothing, whatever the flags.
 */
package com.zaldavan.style;

class EmptyPainter extends ShapePainter {
	
	@Override
	protected void paint(java.awt.geom.Arc2D arc, int flags) {
	}

}
