/*
 * Reads the anchor entries at the plcfPgp interval of the stream and registers each one in the
 * AnchorTree, in stream order. The layout mirrors TableDataWriter: a short count, then for each
 * entry three ints and a flags short, with a size short and the flagged values when flags is
 * nonzero.
 */
package com.zaldavan.style;

import imaging.BinaryReader;

class TableDataReader
{
	static void readSections(StreamContext table, BinaryReader reader, AnchorTree sections) throws Exception
	{
		CountedSection store = table.flagGroup.plcfPgp;
		// second holds the byte length, and zero means there are no entries, so the stream is
		// never moved.
		if (store.second == 0)
		{
			return;
		}
		reader.getStream().seek(store.first);
		int count = reader.readShort();
		for (int i = 0; i < count; i++)
		{
			sections.register(TableDataReader.readSection(reader));
		}
	}

	private static AnchorNode readSection(BinaryReader reader) throws Exception
	{
		int code = reader.readInt();
		AnchorNode section = new AnchorNode(code);
		section.setLine(reader.readInt());
		section.setEndOffset(reader.readInt());
		// Each set bit selects one value, read in fixed bit order that must match
		// writeSectionFlags. For example, flags 0x101 reads an int for 1592 and then a short
		// state.
		int flags = reader.readShort();
		if (flags != 0)
		{
			// The size is read but never used to skip bytes; only the flag bits decide what is
			// read.
			int size = reader.readShort();
			long pos = reader.getStream().position();
			if ((flags & 1) != 0)
			{
				section.getAttributes().setValue(1592, reader.readInt());
			}
			if ((flags & 2) != 0)
			{
				section.getAttributes().setValue(1593, reader.readInt());
			}
			if ((flags & 4) != 0)
			{
				section.getAttributes().setValue(1594, reader.readInt());
			}
			if ((flags & 8) != 0)
			{
				section.getAttributes().setValue(1595, reader.readInt());
			}
			if ((flags & 16) != 0)
			{
				section.getAttributes().setValue(1360, RecordCodec.readShortRecord(reader, null));
			}
			if ((flags & 32) != 0)
			{
				section.getAttributes().setValue(1380, RecordCodec.readShortRecord(reader, null));
			}
			if ((flags & 64) != 0)
			{
				section.getAttributes().setValue(1350, RecordCodec.readShortRecord(reader, null));
			}
			if ((flags & 128) != 0)
			{
				section.getAttributes().setValue(1370, RecordCodec.readShortRecord(reader, null));
			}
			if ((flags & 256) != 0)
			{
				section.setState(reader.readShort());
			}
			// A state of 8 is stored as 0, and this happens only when flags is nonzero.
			if (section.getState() == 8)
			{
				section.setState(0);
			}
		}
		return section;
	}
}
