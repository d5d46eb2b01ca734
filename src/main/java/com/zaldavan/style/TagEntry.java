package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

/**
 * A smart tag type: its id, namespace URI and tag name. Stored as a 32-bit byte count of what
 * follows, the 32-bit id, then the URI, the name and a download URL as length-prefixed strings;
 * the download URL is not kept and is written empty.
 */
class TagEntry
{
	int key;
	String first;
	String second;

	TagEntry(int key, String namespace, String name)
	{
		this.key = key;
		this.first = namespace;
		this.second = name;
	}

	TagEntry(BinaryReader reader) throws Exception
	{
		reader.readInt();
		this.key = reader.readInt();
		this.first = StringCodec.readString(reader);
		this.second = StringCodec.readString(reader);
		StringCodec.readString(reader);
	}

	void write(BinaryWriter writer) throws Exception
	{
		writer.writeInt(4 + StringCodec.getStringSize(first) + StringCodec.getStringSize(second)
				+ StringCodec.getStringSize(""));
		writer.writeInt(key);
		StringCodec.writeString(writer, first);
		StringCodec.writeString(writer, second);
		StringCodec.writeString(writer, "");
	}
}
