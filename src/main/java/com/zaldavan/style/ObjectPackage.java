package com.zaldavan.style;

import imaging.BinaryReader;

/**
 * The packaged file that an Ole10Native stream (its size prefix already taken off) describes: a
 * type 2 record holds the file's label and then the path it was packaged from.
 */
class ObjectPackage
{
	private int type;
	private String label;
	String linkPath;

	void load(BinaryReader reader) throws Exception
	{
		// The type is read as an unsigned 16-bit value.
		this.type = reader.readShort() & 0xffff;
		// Only type 2 records carry the strings.
		if (this.type != 2)
			return;
		this.label = readString(reader);
		this.linkPath = readString(reader);
	}

	boolean isValid()
	{
		// Only a type 2 record sets linkPath, so any other type is invalid.
		return this.type == 2 && this.linkPath != null;
	}

	/**
	 * Reads a zero-terminated string; the terminator is consumed but not kept.
	 */
	private static String readString(BinaryReader reader) throws Exception
	{
		StringBuilder buffer = new StringBuilder();
		// Characters are read until the first zero; a string with no characters before it comes
		// back empty.
		for (char ch = reader.readChar(); ch != 0; ch = reader.readChar())
			buffer.append(ch);
		return buffer.toString();
	}
}
