/*
 * Keeps a stack of RowTracker objects, one for each open paragraph with style id 19, while a
 * caller reports element entries and exits in document order. Row-boundary elements inside such a
 * paragraph go to the innermost tracker, and both callbacks return 0.
 */
package com.zaldavan.style;

import imaging.ReversedStack;

class ElementTracker {
	private Document2 context;
	private ReversedStack stack = new ReversedStack();

	ElementTracker(Document2 context) {
		this.context = context;
	}

	int enterElement(Paragraph element) {
		if (element.getProperties().getStyleId() == 19) {
			stack.push(new RowTracker(true, context));
		} else if (stack.getCount() != 0) {
			if (RowTracker.isRowBoundary(element)) {
				((RowTracker) stack.peek()).trackStart(element);
			}
		}

		return 0;
	}

	/**
	 * Entry and exit calls must pair up, because a style-19 exit pops the stack without first
	 * checking its count.
	 */
	int exitElement(Paragraph element) {
		if (element.getProperties().getStyleId() == 19) {
			((RowTracker) stack.pop()).trackEnd(element);
		} else if (stack.getCount() != 0) {
			if (RowTracker.isRowBoundary(element)) {
				((RowTracker) stack.peek()).trackEnd(element);
			}
		}

		return 0;
	}
}
