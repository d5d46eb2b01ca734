/*
 * Gives the base reader 4 and builds each item read as a PairRecord.
 */
package com.zaldavan.style;

import imaging.BinaryReader;

class ListNumberFactory extends PlcfBase {
	ListNumberFactory() {
		super(4);
	}

	@Override
	protected Object readItem(BinaryReader reader) throws Exception {
		return new PairRecord(reader);
	}
}
