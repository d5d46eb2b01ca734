/*
 * Reads and writes a packaged-file record. The record holds a type word of 2, two zero-terminated
 * ASCII strings, a format word, and then a file name plus, for format 3, a length-prefixed byte
 * payload.
 */
package com.zaldavan.style;

class OlePackageData
{
	void readFrom(imaging.BinaryReader reader) throws Exception
	{
		// Any other type leaves every field unchanged.
		if ((reader.readUnsignedShort() & 0xffff) != 2)
			return;
		
		this.name = readNullTerminated(reader);
		this.label = readNullTerminated(reader);
		
		reader.readUnsignedShort();
		
		int format2 = reader.readUnsignedShort() & 0xffff;
		// Format 1 carries no payload, so data becomes null and hasNoData reports true. Other
		// formats read nothing further.
		switch (format2)
		{
			case 1:
			{
				reader.readUnsignedShort();
				this.fileName = readNullTerminated(reader);
				this.data = null;
				break;
			}
			
			case 3:
			{
				reader.readInt();
				this.fileName = readNullTerminated(reader);
				this.data = reader.readBytes(reader.readInt());
				break;
			}
		}
	}
	
	/**
	 * Always writes format 3, so fileName and data must both be non-null.
	 */
	void writeTo(imaging.BinaryWriter writer) throws Exception
	{
		writer.writeShort(2);
		writeNullTerminated(writer, this.name);
		writeNullTerminated(writer, this.label);
		
		writer.writeShort(0);
		
		writer.writeShort(3);
		
		// length of the file name including the terminating zero
		writer.writeInt(this.fileName.length() + 1);
		
		writeNullTerminated(writer, this.fileName);
		
		writer.writeInt(this.data.length);
		
		writer.write(this.data);
	}

	boolean hasNoData()
	{
		return this.data == null;
	}

    private static void writeNullTerminated(imaging.BinaryWriter writer, String value) throws Exception
    {
		writer.write(imaging.ByteCodec.getAscii().encode(value));
		writer.writeByte((byte)0);
    }
	
	private static String readNullTerminated(imaging.BinaryReader reader) throws Exception
	{
		// Appends characters until the first zero, which is consumed but not kept.
		StringBuilder command = new StringBuilder();
		while (true)
		{
			char ch = reader.readChar();
			if (ch == 0)
				break;
			
			command.append(ch);
		}
		
		return command.toString();
	}
	
	String name;
	
	String label;
	
	String fileName;
	
	byte[] data;
}
