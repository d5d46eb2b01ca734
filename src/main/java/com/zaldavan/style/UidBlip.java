/*
 * Holds the raw bytes of one complex property; its instance is the body size, made up of the
 * 16-byte tag, the 4-byte count and the data.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ByteEncoder;

// Complex property value: a 16-byte tag followed by a length-prefixed block of bytes.
class UidBlip extends VersionedRecord
{
	private byte[] data;
	private static ByteEncoder blipUid = new ByteEncoder(
			"{937c1a34-151d-4610-9ca6-a8cc9bdb5d83}");


	/**
	 * The second value becomes the instance, which PropertyTable takes from the entry's 4-byte
	 * value.
	 */
	UidBlip(int propertyId, int blipIndex)
	{
		super(propertyId, blipIndex);
	}

	UidBlip(int propertyId, byte[] data)
	{
		// The size is the data plus 20 bytes, so 100 data bytes give an instance of 120.
		super(propertyId, data.length + 16 + 4);
		this.data = data;
	}

	@Override
	void readBody(BinaryReader reader) throws Exception
	{
		// The tag that is read is discarded; writeBody always writes the fixed blipUid tag.
		ByteEncoder tag = new ByteEncoder(reader.readBytes(16));
		int count = reader.readInt();
		long remaining = reader.getStream().length() - reader.getStream().position();
		// A count that is negative or larger than the bytes left fails before any bytes are read.
		if (count < 0 || count > remaining)
			throw new IllegalStateException("Invalid blip data length.");
		data = reader.readBytes(count);
	}

	@Override
	void writeBody(BinaryWriter writer) throws Exception
	{
		writer.write(UidBlip.blipUid.toByteArray());
		writer.writeInt(data.length);
		writer.write(data);
	}

	byte[] getData()
	{
		return data;
	}
}
