package com.zaldavan.style;

import imaging.BinaryReader;

/**
 * Position table of the 4-byte PairRecord items that FontTable4 keeps for its list entries.
 */
class ListEntryTable extends PlcfBase {

	ListEntryTable() {
		super(4);
	}

	@Override
	protected Object readItem(BinaryReader reader) throws Exception {
		return new PairRecord(reader);
	}
}
