package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

/**
 * A named font entry with size, pitch and family values, read from and
 * written to a binary record.
 */
class NamedFontEntry
{
	String name;
	int size;
	int pitch;
	int family;

	NamedFontEntry()
	{
		super();
	}

	NamedFontEntry(String name, BinaryReader reader) throws Exception
	{
		super();

		this.name = name;
		size = reader.readShort();
		pitch = reader.readUnsignedByte() & 0xFF;
		family = reader.readUnsignedByte() & 0xFF;
		// These four bytes are skipped on read and written back as zero, so their value does not
		// survive a round trip.
		reader.readInt();
	}

	void write(BinaryWriter writer) throws Exception
	{
		writer.writeShort((short)size);
		writer.writeByte((byte)pitch);
		writer.writeByte((byte)family);
		writer.writeInt(0);
	}
}
