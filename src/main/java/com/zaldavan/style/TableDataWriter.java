package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.ByteBuffer2;

class TableDataWriter
{
	/**
	 * Writes nothing and leaves the store range unchanged when the list is empty; otherwise
	 * records start and length of the block it writes.
	 */
	static void writeSections(StreamContext table, BinaryWriter writer, AnchorTree sections) throws Exception
	{
		if (sections.size() == 0)
		{
			return;
		}
		table.flagGroup.plcfPgp.first = (int)writer.getStream().position();
		writer.writeShort(sections.size());
		for (int i = 0; i < sections.size(); i++)
		{
			TableDataWriter.writeSection(writer, sections.getAnchorAt(i));
		}
		table.flagGroup.plcfPgp.second = (int)(writer.getStream().position() - table.flagGroup.plcfPgp.first);
	}

	/**
	 * Entry layout: code, start and end as ints, then a flags short; a size short and the extra
	 * bytes follow only when flags is nonzero.
	 */
	private static void writeSection(BinaryWriter writer, AnchorNode section) throws Exception
	{
		writer.writeInt(section.getId());
		writer.writeInt(section.getLine());
		writer.writeInt(section.getEndOffset());
		// Optional fields go to a scratch buffer first so their total size can be written ahead of
		// them.
		BinaryWriter extra = new BinaryWriter(new ByteBuffer2());
		int flags = writeSectionFlags(extra, section);
		writer.writeShort(flags);
		if (flags != 0)
		{
			writer.writeShort((int)extra.getStream().length());
			writer.write(((ByteBuffer2)extra.getStream()).toArray());
		}
	}

	/**
	 * Bit order must match TableDataReader: bits 0 to 3 are int properties, bits 4 to 7 are
	 * spacing values, bit 8 is the extra short.
	 */
	private static int writeSectionFlags(BinaryWriter writer, AnchorNode section) throws Exception
	{
		int flags = 0;
		CharacterRun run = section.getAttributes();
		flags |= (writeFlag(writer, run, 1592) ? 1 : 0);
		flags |= (writeFlag(writer, run, 1593) ? 2 : 0);
		flags |= (writeFlag(writer, run, 1594) ? 4 : 0);
		flags |= (writeFlag(writer, run, 1595) ? 8 : 0);
		flags |= (writeFlag(writer, run, 1360) ? 16 : 0);
		flags |= (writeFlag(writer, run, 1380) ? 32 : 0);
		flags |= (writeFlag(writer, run, 1350) ? 64 : 0);
		flags |= (writeFlag(writer, run, 1370) ? 128 : 0);
		if (section.getState() != 0)
		{
			writer.writeShort((short)section.getState());
			flags |= 256;
		}
		return flags;
	}

	/**
	 * Returns false and writes nothing when the run lacks the property; any value that is not a
	 * LineFormat2 must be an Integer.
	 */
	private static boolean writeFlag(BinaryWriter writer, CharacterRun data, int propertyId)throws Exception
	{
		Object value = data.getObject(propertyId);
		if (value == null)
		{
			return false;
		}
		if (value instanceof LineFormat2)
		{
			RecordCodec.writeShortRecord((LineFormat2)value, writer, true);
		}
		else
		{
			writer.writeInt(((Integer)value).intValue());
		}
		return true;
	}
}
