package com.zaldavan.style;

/**
 * Span with a fixed buffer size whose height is computed lazily on first use.
 */
class BoundedSpan extends LayoutNode {
	
	@Override
	int getBufferSize() {
		return 8192;
	}
	
	@Override
	int getSize() throws Exception {
		// A size of zero or less counts as not yet measured, so the content height is computed and
		// stored once.
		if (super.getSize() <= 0) {
			super.setHeight(computeContentHeight());
		}
		return super.getSize();
	}

}
