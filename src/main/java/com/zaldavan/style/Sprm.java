package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

/**
 * One of the two source entries of the binary mail merge record: the source kind, the index of its
 * name in the string table (65523 when there is none), the link flag and, for kind 0, two extra
 * values.
 */
class Sprm
{
	int kind;
	int value;
	boolean flags;
	int first;
	int second;

	Sprm()
	{
	}

	Sprm(BinaryReader reader) throws Exception
	{
		this.kind = reader.readShort();
		// Read unsigned, so 65523 comes back as is rather than negative.
		this.value = reader.readUnsignedShort();
		this.flags = reader.readBoolean();
		// One padding byte follows the flag, and write puts back zero, so each entry is 14 bytes.
		reader.readByte();
		this.first = reader.readInt();
		this.second = reader.readInt();
	}

	void write(BinaryWriter writer) throws Exception
	{
		writer.writeShort((short)this.kind);
		writer.writeShort(this.value);
		writer.writeByte((byte)(this.flags ? 1 : 0));
		writer.writeByte((byte)0);
		writer.writeInt(this.first);
		writer.writeInt(this.second);
	}
}
