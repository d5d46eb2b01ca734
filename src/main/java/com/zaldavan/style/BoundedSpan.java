package com.zaldavan.style;

/**
 * Span with a fixed buffer size whose height is computed lazily on first use.
 */
class BoundedSpan extends LayoutNode {
	
	@Override
	int getType() {
		return 8192;
	}
	
	@Override
	int getHeight() throws Exception {
		// A size of zero or less counts as not yet measured, so the content height is computed and
		// stored once.
		if (super.getHeight() <= 0) {
			super.setHeight(computeContentHeight());
		}
		return super.getHeight();
	}

	/** The length the span takes along the flow of its column: its height. */
	int getLength() throws Exception {
		return getHeight();
	}

}
