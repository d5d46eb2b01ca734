package com.zaldavan.style;

/**
 * Creates shape renderers.
 */
class LayoutFactory {
	
	/**
	 * Creates a renderer for the given orientation.
	 */
	static ShapeRenderer6 create(RenderProps params, int orientation) {
		
		// Only orientation 0 gets an OrderedNode; any other value gets a ListLayout, and both are
		// passed mode 1.
		if (orientation == 0)
			return new OrderedNode(params, 1, false);
		else
			return new ListLayout(params, 1);
	}
	
	
	/**
	 * Creates a renderer that uses the orientation as its mode.
	 */
	static ShapeRenderer6 createWithFlag(RenderProps params, int orientation) {

		return new OrderedNode(params,orientation,true);
	}
}
