/*
 * Wraps a byte array, given directly or read from a BinaryReader, and compares blocks by content;
 * the given array is kept by reference.
 */
package com.zaldavan.style;

import imaging.Intent;

class ByteBlock implements Cloneable
{
    private byte[] data;

	ByteBlock() {}

	ByteBlock(byte[] a)
	{
		data = a;
	}

	ByteBlock(imaging.BinaryReader reader, int length) throws java.lang.Exception
	{
		data = reader.readBytes(length);
	}

	@Override
	public int hashCode()
	{
		// Masking with 0xFFFFFFFF keeps all 32 bits, so the result equals Arrays.hashCode(data).
		return (int)(java.util.Arrays.hashCode(data) & 0x0FFFFFFFFL);
	}

	// equal when both blocks hold the same bytes
	boolean sameContent(ByteBlock b)
	{
		return java.util.Arrays.equals(data, b.data);
	}

	byte[] getData(){ return data; }
	void setData(byte[] value){ data = value; }
}
