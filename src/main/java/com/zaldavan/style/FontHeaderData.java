/*
 * Reads a font header from a BinaryReader in a fixed order, widening bytes and shorts to unsigned
 * values; the range fields are read only when flag bit 16 is set, and otherwise stay 0.
 */
package com.zaldavan.style;

import imaging.*;

class FontHeaderData {
	int flags;
	int style;
	int weight;
	int length;
	int family;
	int rangeStart;
	int rangeEnd;

	FontHeaderData(BinaryReader reader) throws Exception {
		int count = reader.readByte() & 0xff;
		int offset = reader.readByte() & 0xff;
		this.flags = reader.readByte() & 0xff;
		this.style = reader.readByte() & 0xff;
		this.weight = reader.readShort() & 0xffff;

		this.length = reader.readInt();

		this.family = reader.readByte() & 0xff;

		if ((this.flags & 16) != 0) {
			this.rangeStart = reader.readShort() & 0xffff;
			this.rangeEnd = reader.readShort() & 0xffff;
		}
	}
}
