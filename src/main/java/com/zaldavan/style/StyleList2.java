/*
 * A PlcfBase whose items are read back as ExtendedRecord objects.
 */
package com.zaldavan.style;

class StyleList2 extends PlcfBase {
	StyleList2() {
		super(0);
	}

	ExtendedRecord getEntry(int index) {
		return (ExtendedRecord) super.getItem(index);
	}
}
