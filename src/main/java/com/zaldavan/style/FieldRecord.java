package com.zaldavan.style;

import imaging.BinaryReader;

/**
 * Record read from a binary stream: ids, two link strings and, depending on the sub type, a text and a count.
 */
class FieldRecord
{
	int recordId;
	int recordType;
	String linkName;
	String linkTarget;
	int subType;
	String text;
	int count;

	/**
	 * Constructor
	 */
	FieldRecord( BinaryReader reader) throws Exception
	{
		this.recordId = reader.readInt32();
		// Read unsigned, so 0xFFFF becomes 65535 rather than -1.
		this.recordType = reader.readInt16() & 0xffff;

		// Only type 2 records carry more fields; other types leave the strings null and the count
		// 0.
		if( this.recordType != 2)
			return;

		this.linkName = readString( reader);
		this.linkTarget = readString( reader);

		// Read only to advance the stream; the value is not kept.
		int class_ = reader.readInt16() & 0xffff;

		this.subType = reader.readInt16() & 0xffff;

		// Other sub types read nothing more, leaving text null and count 0.
		switch( this.subType)
			{
			case 1:
				reader.readInt16();
				this.text = readString( reader);
				reader.readInt16();
				break;

			case 3:
				reader.readInt32();
				this.text = readString( reader);
				this.count = reader.readInt32();
				break;
			}
	}

	/**
	 * Reads a zero-terminated string.
	 */
	private static String readString( BinaryReader reader) throws Exception
	{
		StringBuilder buffer = new StringBuilder();

		for(;;)
			{
			char ch = reader.readChar();

			// The zero terminator is consumed but not added to the result.
			if( ch == 0)
				return buffer.toString();

			buffer.append( ch);
			}
	}
}
