/*
 * Path part with no state whose type is always 1.
 */
package com.zaldavan.style;

class UnitSource implements PathPart {

	UnitSource() {
	}

	@Override
	public int getType() {
		return 1;
	}
}
