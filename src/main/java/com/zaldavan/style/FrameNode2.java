/*
 * Content node of kind 3 with an enabled flag that starts true.
 */
package com.zaldavan.style;

class FrameNode2 extends ContentNode {

	private boolean enabled = true;

	@Override
	int getKind() {
		return 3;
	}

	void setEnabled(boolean visible) {
		enabled = visible;
	}
}
