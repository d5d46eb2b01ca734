/*
 * Gives the base reader 6 and builds each item read as a TripleRecord.
 */
package com.zaldavan.style;

import imaging.BinaryReader;

class ListLevelFactory extends PlcfBase {
	ListLevelFactory() {
		super(6);
	}

	@Override
	protected Object readItem(BinaryReader reader) throws Exception {
		return new TripleRecord(reader);
	}
}
