/*
 * Reads the AttachDesc stream of an OLE storage and keeps only a description string from it. The
 * constructor walks the stream's fixed sequence of length-prefixed strings and skipped fields. It
 * stores the sixth code-page string and, for version 515, the eighth Unicode string.
 * getDescription prefers the Unicode value when it has text, and writing throws.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ByteBuffer2;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.OleStorage;

class AttachDescriptor extends OleDataWriter
{
	private BinaryReader reader;
	private String asciiDescription;
	 private String unicodeDescription;

	 static AttachDescriptor read(OleStorage ole) throws Exception
{
		// Returns null when the storage has no AttachDesc stream.
		return ole.hasKey((Object)"AttachDesc") ? new AttachDescriptor(ole.getStream("AttachDesc")) : null;
}

	private AttachDescriptor(ByteBuffer2 stream) throws Exception
	{
		// Rewinds to the start so reading does not depend on where the stream was left.
		stream.setPosition(0L);
		 reader = new BinaryReader(stream);
		 int version = reader.readUnsignedShort() & 0xFFFF;
		 // Only versions 515 and 256 are parsed; any other version leaves both descriptions null.
		 if (!isSupportedVersion(version)) return;

		 readCodePageString();
		 readCodePageString();
		 readCodePageString();
		 readCodePageString();
		 readCodePageString();
		 asciiDescription = readCodePageString();
		 reader.readBytes(8);
		 reader.readBytes(8);
		 reader.readInt();
		 // The Unicode block is read only for version 515; version 256 ends after the int above.
		 if (version == 515)
		 {
			 readUnicodeString();
			 readUnicodeString();
			 readUnicodeString();
			 readUnicodeString();
			 readUnicodeString();
			 readUnicodeString();
			 readUnicodeString();
			 unicodeDescription = readUnicodeString();
			 readUnicodeString();
			 readUnicodeString();
			 readUnicodeString();
			 reader.readInt();
			 reader.readInt();
		 }
	}

	@Override
	protected void writeData(BinaryWriter writer)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	protected String getStreamName()
	{
		return "AttachDesc";
	}

	String getDescription()
	{
		return Checks.hasText(unicodeDescription) ? unicodeDescription : asciiDescription;
	}

	private static boolean isSupportedVersion(int version)
	{
		 	 return version == 515 || version == 256;
	}

	private String readCodePageString() throws Exception
	{
		// One unsigned length byte, 0 to 255, counts the bytes that follow; a zero length reads
		// nothing and yields an empty string.
		int length = reader.readUnsignedByte() & 0xFF;
		 return length > 0 ? ByteCodec.fromCodePage(1251).decode(reader.readBytes(length)) : "";
	}

	private String readUnicodeString() throws Exception
	{
		int length = reader.readUnsignedByte() & 0xFF;
		// Here the length byte counts two-byte units, so a length of 3 reads 6 bytes.
		return length > 0 ? ByteCodec.getUnicode().decode(reader.readBytes(length * 2)) : "";
	}
}
