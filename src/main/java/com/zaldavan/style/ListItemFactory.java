/*
 * Gives the base reader 4 and builds each item as a RangeRecord.
 */
package com.zaldavan.style;

import imaging.BinaryReader;

class ListItemFactory extends PlcfBase {
	ListItemFactory() {
		super(4);
	}

	@Override
	protected Object readItem(BinaryReader reader) throws Exception {
		return new RangeRecord(reader);
	}
}
