package com.zaldavan.style;

import imaging.BinaryReader;

/**
 * Position table of the 12-byte HeaderRecord items that AuthorList keeps beside its authors.
 */
class HeaderList extends PlcfBase {

	HeaderList() {
		// Each item takes 12 bytes, one HeaderRecord.
		super(12);
	}

	@Override
	protected Object readItem(BinaryReader reader) throws Exception {
		return new HeaderRecord(reader);
	}
}
