/*
 * Matches a node with formatting to carry: its container reports anything, a Document3 has layout,
 * or a Frame has run or end-run properties. Checks stop at the first hit, and a null container
 * falls through to the type checks.
 */
package com.zaldavan.style;

class FieldRunChecker extends NodeFilter2 {
	@Override
	boolean matchesNode(BookmarkElement node) {
		boolean flag = false;
		ElementContainer container = ContainerLookup.containerOf(node);
		if(container != null) {
			flag = container.hasAnything();
		}

		if(!flag && node instanceof Document3) {
			flag = ((Document3)node).hasLayout();
		}

		if(!flag && node instanceof Frame) {
			Frame frame = (Frame)node;
			flag = frame.getRunProperties().hasAnything() || frame.getEndRunProperties().hasAnything();
		}

		return flag;
	}

	@Override
	boolean isComplete() {
		return false;
	}
}
