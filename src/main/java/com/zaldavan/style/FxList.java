/*
 * Raw ArrayList whose get casts each element to Document3 and throws ClassCastException for any
 * other element type.
 */
package com.zaldavan.style;

import java.util.ArrayList;

@SuppressWarnings("serial")
class FxList extends ArrayList {
	
	public Document3 getFx(int index) {
		return (Document3) super.get(index);
	}

	@Override
	public Object get(int index) {
		return getFx(index);
	}
}
