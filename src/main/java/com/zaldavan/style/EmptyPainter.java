package com.zaldavan.style;

/**
 * Painter that draws nothing, for shapes that must stay invisible.
 */
class EmptyPainter extends ShapePainter {
	
	@Override
	protected void paint(Arc arc, int flags) {
	}

}
