/*
 * Storage entry that writes one string as a length-prefixed byte sequence followed by two zero
 * bytes.
 */
package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.ByteEncoder;
import imaging.ByteCodec;

class PrefixedString extends StorageEntry
{
	private String value;

	PrefixedString()
    {
    }

	PrefixedString(String value)
	{
		this.value = value;
	}

	@Override
    void writeTo(BinaryWriter writer) throws Exception
	{
		byte[] bytes = ByteCodec.getUnicode().encode(value != null ? value : "");
		// The prefix is the encoded length plus the two trailing zero bytes; null is written as an
		// empty string.
		writer.writeInt(bytes.length + 2);
		writer.write(bytes);
		writer.writeByte((byte)0);
		writer.writeByte((byte)0);
	}

	@Override
	ByteEncoder getGuid() { return guidThird; }
}
