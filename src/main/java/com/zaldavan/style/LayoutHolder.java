/*
 * Lazily creates one LineLayout, used as both left and right child, and returns it as the view. A
 * current layout of type 1024 gets no view.
 */
package com.zaldavan.style;

class LayoutHolder extends LayoutNode2 {
	@Override
	LayoutView createView(DocumentPart currentLayout) {
		if (currentLayout.getType() == 1024)
			return null;
		
		if (null == getLeft()) {
			setLeft(new LineLayout());
			getLeft().setOwner(this);
			setRight(getLeft());
		}
		
		return (LayoutView)getLeft();
	}
}
