/*
 * Content node of kind 5 whose visible flag the constructor sets true.
 */
package com.zaldavan.style;

class ImageNode extends ContentNode {

	private boolean visible;

	ImageNode() {
		visible = true;
	}

	boolean isVisible() {
		return visible;
	}

	void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	int getKind() {
		return 5;
	}
}
