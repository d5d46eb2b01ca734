/*
 * Stores one boolean as a 16-bit value: any non-zero short reads as true, and writing emits 1 or
 * 0.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class FlagRecord implements Writable
{
	boolean enabled;

	FlagRecord() {}

	FlagRecord(BinaryReader reader) throws java.lang.Exception
	{
		enabled = reader.readShort() != 0;
	}

	@Override
	public void write(BinaryWriter writer) throws java.lang.Exception
	{
		writer.writeShort((short)(enabled ? 1 : 0));
	}
}
