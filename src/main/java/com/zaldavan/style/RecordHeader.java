/*
 * Packs and unpacks the 8-byte record header: a 32-bit word that holds a 4-bit version, a 12-bit
 * instance and a 16-bit type, followed by a 32-bit length.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.StringUtils2;

class RecordHeader
{
	private int version;
	private int instance;
	private int type;
	private int length;

	RecordHeader()
	{
	}

	RecordHeader(BinaryReader reader) throws Exception
	{
		readHeader(reader);
	}

	@Override
	public String toString()
	{
        return StringUtils2.format("EsHeader, Type:{0:X}, Version:{1}, Instance:{2}, Length:{3}",
                new Object[]{type, version, instance, length});
	}

	void readHeader(BinaryReader reader) throws Exception
	{
        int hdrBlock = reader.readInt();
		version = hdrBlock & 0xf;
        instance = (hdrBlock & 0xfff0) >> 4;
        // Masking with a long keeps the type unsigned; word 0xF00B000F gives type 0xF00B (61451),
        // instance 0 and version 15.
        type = (int) ((hdrBlock & 0xffff0000L) >> 16);
		length = reader.readInt();
	}

	void writeHeader(BinaryWriter writer) throws Exception
	{
		// Nothing is masked here, so the version must fit in 4 bits and the instance in 12, or
		// they spill into the neighbouring fields.
		int hdrBlock = 0 | version | (instance << 4) | (type << 16);
		writer.writeInt(hdrBlock);
		writer.writeInt(length);
	}

	void setVersionMaxed(boolean value)
	{
		// True sets all four version bits (15); false clears them.
		version = value ? 0x000f : 0x0000;
	}

	void setVersion(int value)
	{
		version = value;
	}
	int getInstance()
	{
		return this.instance;
	}
	void setInstance(int value)
	{
		instance = value;
	}
	int getType()
	{
		return this.type;
	}
	void setType(int value)
	{
		type = value;
	}

	int getLength()
	{
		return this.length;
	}
	void setLength(int value)
	{
		length = value;
	}
}
