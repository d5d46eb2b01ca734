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
		this.recordId = reader.readInt();
		// Read unsigned, so 0xFFFF becomes 65535 rather than -1.
		this.recordType = reader.readShort() & 0xffff;

		// Only type 2 records carry more fields; other types leave the strings null and the count
		// 0.
		if( this.recordType != 2)
			return;

		this.linkName = readString( reader);
		this.linkTarget = readString( reader);

		// Read only to advance the stream; the value is not kept.
		int class_ = reader.readShort() & 0xffff;

		this.subType = reader.readShort() & 0xffff;

		// Other sub types read nothing more, leaving text null and count 0.
		switch( this.subType)
			{
			case 1:
				reader.readShort();
				this.text = readString( reader);
				reader.readShort();
				break;

			case 3:
				reader.readInt();
				this.text = readString( reader);
				this.count = reader.readInt();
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
