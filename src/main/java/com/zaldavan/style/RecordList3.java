/*
 * Holds a list of records that are read one after another from a byte range and written back in
 * list order.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ListUtils;
import java.util.ArrayList;

class RecordList3 extends ArrayList
{
	public Record getRecord(int index)
	{
		return (Record) super.get(index);
	}
	
	void readRecords(BinaryReader reader, int length, ChangeListener context) throws Exception
	{
		// The end is capped at the stream length, so a length that is too large cannot read past
		// the data.
		long end = Math.min(reader.getStream().position() + length, reader.getStream().length());

		// Records are read until the position reaches the end, each record taking its own
		// header-declared size.
		while (reader.getStream().position() < end)
		{
			Record record = RecordFactory2.readRecord(reader, context);
			if (record != null)
				ListUtils.addAndGetIndex(this, record);
		}
	}
	
	int writeRecords(BinaryWriter writer) throws Exception
	{
		long pos = writer.getStream().position();

		for (Object item : this)
			((Record) item).writeRecord(writer);

		// Returns the bytes written, headers included.
		return (int) (writer.getStream().position() - pos);
	}
	
	@Override
	public Object get(int index)
	{
		return getRecord(index);
	}
}
