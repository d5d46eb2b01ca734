/*
 * A PlcfBase whose items are read back as BorderEntry objects.
 */
package com.zaldavan.style;

class BorderList extends PlcfBase {

	BorderList() {
		super(0);
	}

	BorderEntry getEntry(int index) {
		return (BorderEntry) super.getItem(index);
	}
}
