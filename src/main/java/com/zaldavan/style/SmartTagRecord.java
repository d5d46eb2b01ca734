package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

/**
 * The properties of one smart tag: its type entry and key/value pairs given as indexes into the
 * string table. Stored as a 16-bit type index, a 16-bit pair count, 16 unused bits, then two 32-bit
 * indexes per pair.
 */
class SmartTagRecord
{
	int entryIndex;
	int[] keyIndexes;
	int[] valueIndexes;

	SmartTagRecord(int entryIndex, int count)
	{
		this.entryIndex = entryIndex;
		this.keyIndexes = new int[count];
		this.valueIndexes = new int[count];
	}

	SmartTagRecord(BinaryReader reader) throws Exception
	{
		this(reader.readUnsignedShort() & 0xffff, reader.readUnsignedShort() & 0xffff);
		reader.readUnsignedShort();
		for (int i = 0; i < keyIndexes.length; i++)
		{
			keyIndexes[i] = reader.readInt();
			valueIndexes[i] = reader.readInt();
		}
	}

	void write(BinaryWriter writer) throws Exception
	{
		writer.writeShort(entryIndex);
		writer.writeShort(keyIndexes.length);
		writer.writeShort(0);
		for (int i = 0; i < keyIndexes.length; i++)
		{
			writer.writeInt(keyIndexes[i]);
			writer.writeInt(valueIndexes[i]);
		}
	}
}
