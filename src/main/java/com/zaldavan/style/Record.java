/*
 * Base for drawing records that have an 8-byte header followed by a body that each subclass reads
 * and writes. Reading checks how many bytes the body consumed against the header length, and
 * writing writes the header twice so it can carry the body length that was actually produced. The
 * keepData flag is static, so it applies to every record.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.Intent;
import imaging.StringUtils2;

abstract class Record
{
    // when set, the raw record bytes are kept and shown by toString()
    static boolean keepData = false;

	private ChangeListener context;
	private RecordHeader header = new RecordHeader();
	private byte[] data;

	Record()
	{
	}

	Record(int type, int version)
	{
		this();
		header.setType(type);
		header.setVersion(version);
	}

	@Override
	public String toString()
	{
		return StringUtils2.format("{0}, Header:{1}, Data:{2}",
			new Object[]{this.getClass().getName(), header.toString(),
			Intent.bytesToString(data)});
	}

	void readRecord(RecordHeader header, BinaryReader reader, ChangeListener context) throws Exception
	{
		this.header = header;
		this.context = context;
		int startPos = (int)reader.getStream().position();

		read(reader);

		int length = (int)reader.getStream().position() - startPos;
		// A mismatch only gives a warning; the stream is left wherever read stopped.
		if (length != this.header.getLength())
		{
			addWarning(WarningType.UNEXPECTED_CONTENT,
				"Read wrong number of bytes from OfficeArt record, ignored.");
		}


        if (keepData)
        {
            // Rewinds and reads the body again as raw bytes, which leaves the stream at the start
            // plus the header length.
            reader.getStream().setPosition(startPos);
            data = reader.readBytes(header.getLength());
        }
	}

	int writeRecord(BinaryWriter writer) throws Exception
	{
		int startPos = (int) writer.getStream().position();
		// The first header write only reserves space, because the body length is not yet known.
		this.getHeader().writeHeader(writer);

		int bodyPos = (int) writer.getStream().position();
		this.write(writer);

		int endPos = (int) writer.getStream().position();
		// The length counts the body only, not the 8 header bytes.
		this.getHeader().setLength(endPos - bodyPos);

		writer.getStream().seek(startPos, 0);
		this.getHeader().writeHeader(writer);

		writer.getStream().seek(endPos, 0);
		// The return value includes the header, so a 12-byte body gives 20.
		return endPos - startPos;
	}

	RecordHeader getHeader()
	{
		return header;
	}

	protected abstract void read(BinaryReader reader) throws Exception;
	protected abstract void write(BinaryWriter writer) throws Exception;

	protected void addWarning(int type, String message)
	{
		// Before readRecord sets a context, warnings are silently dropped.
		if (context != null)
			context.onChange(new WarningInfo(type, WarningSource.DOC, message));
	}

	protected ChangeListener getContext()
	{
		return context;
	}
}
