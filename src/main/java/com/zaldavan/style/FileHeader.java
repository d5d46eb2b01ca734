/*
 * Reads and writes a fixed 24-byte record made of two bytes, three unsigned shorts and four ints.
 * Only the two extents are kept, and write emits constants in every other slot, so a round trip
 * does not carry the other values that were read.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class FileHeader {
	int extentX;
	int extentY;

	FileHeader() {
	}

	FileHeader(BinaryReader reader) throws Exception {
		// Masking keeps each value in its unsigned range: 0 to 255 for bytes and 0 to 65535 for
		// shorts.
		int cbHeader = reader.readUnsignedByte() & 0xFF;
		int version = reader.readUnsignedByte() & 0xFF;
		extentX = reader.readUnsignedShort() & 0xFFFF;
		extentY = reader.readUnsignedShort() & 0xFFFF;
		int mode = reader.readUnsignedShort() & 0xFFFF;
		int xDpi = reader.readInt();
		int yDpi = reader.readInt();
		int reserved1 = reader.readInt();
		int reserved2 = reader.readInt();
	}

	void write(BinaryWriter writer) throws Exception {
		writer.writeByte((byte) 86);
		writer.writeByte((byte) 0);
		writer.writeShort(extentX);
		writer.writeShort(extentY);
		writer.writeShort(65535);
		writer.writeInt(0);
		writer.writeInt(0);
		writer.writeInt(0);
		writer.writeInt(0);
	}
}
