package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

/**
 * The third table of a subdocument, kept as the bytes of the table stream so that it is written
 * back unchanged.
 */
class DetailStore {

	private byte[] data = new byte[0];

	void read(BinaryReader table, CountedSection section) throws Exception {
		// An empty section leaves the empty array, so write then writes nothing and returns 0.
		if (section.second == 0)
			return;
		// Seek first, since the table stream may sit anywhere after earlier reads.
		table.getStream().setPosition(section.first);
		data = table.readBytes(section.second);
	}

	/** Returns the number of bytes written, the table's length in the file information block. */
	int write(BinaryWriter table) throws Exception {
		table.write(data);
		return data.length;
	}
}
