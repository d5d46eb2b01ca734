/*
 * Serializes mail merge options into a binary stream: a fixed record, then a tagged list of header
 * fields and two optional nested blocks. write stores the start and byte length of each part in
 * the table context's flagGroup, as pmsNew and odso. Header fields are tag, length and value
 * triples. Each block writes size placeholders that patchOffset or patchShortOffset fill once its
 * entries are written, so the stream must support seeking. Default options write nothing.
 */
package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class TableWriter3
{
	/**
	 * Set by each write call and used by all helpers.
	 */
	private MailMergeOptions fontInfo;
	private StreamContext fontTable;
	private NameTable fontMapper;
	private BinaryWriter stream;

	void write(MailMergeOptions fontInfo, StreamContext tableCtx, NameTable mapper, BinaryWriter stream) throws Exception
	{
		if (fontInfo.isDefault())
		{
			return;
		}
		this.fontInfo = fontInfo;
		this.fontTable = tableCtx;
		this.fontMapper = mapper;
		this.stream = stream;

		// Start and length are both measured on the underlying stream position.
		this.fontTable.flagGroup.pmsNew.first = ((int)this.stream.getStream().position());
		this.fontTable.flagGroup.pmsNew.second = writeFontRecord(true);
		writeHeaderFields();
	}

	private int writeFontRecord(boolean counted) throws Exception
	{
		int start = (int)this.stream.getStream().position();

		boolean hasTitle = Checks.hasText(this.fontInfo.getTitle());
		boolean hasFormat = Checks.hasText(this.fontInfo.getFormat());
		// Packed option bits of the record header.
		int flags = 0;
		// Bit 0 is always set, bits 1 and 2 mark title and format, bits 3 to 6 hold the low four
		// bits of size, bit 10 marks not visible, and offset starts at bit 13. With a title only,
		// size 5, visible and offset 0, the result is 1 + 2 + 40 = 43.
		flags |= 1;
		flags |= (hasTitle ? 2 : 0);
		flags |= (hasFormat ? 4 : 0);
		flags |= (this.fontInfo.getSize() & 0xF) << 3;
		flags |= (this.fontInfo.isVisible() ? 0 : 1024);
		flags |= this.fontInfo.getOffset() << 13;
		// The cast keeps only the low 16 bits.
		this.stream.writeShort((short)flags);

		this.stream.writeByte((byte)(hasFormat ? 1 : 0));
		this.stream.writeByte((byte)0);

		this.stream.writeInt(this.fontInfo.getMode());

		Sprm titleStyle = new Sprm();
		// These defaults stay when no title is set. Otherwise width, the mapped name and the
		// enabled flag are set, plus spacing and margin when width is 0.
		titleStyle.kind = -1;
		titleStyle.value = 65523;
		if (hasTitle)
		{
			titleStyle.kind = this.fontInfo.getWidth();
			titleStyle.value = this.fontMapper.addName(3, this.fontInfo.getTitle());
			titleStyle.flags = this.fontInfo.isEnabled();
			if (titleStyle.kind == 0)
			{
				titleStyle.first = this.fontInfo.getSpacing();
				titleStyle.second = this.fontInfo.getMargin();
			}
		}
		titleStyle.write(this.stream);

		Sprm formatStyle = new Sprm();
		formatStyle.kind = 0;
		formatStyle.value = 65523;
		if (hasFormat)
		{
			formatStyle.kind = this.fontInfo.getWidth();
			formatStyle.value = this.fontMapper.addName(3, this.fontInfo.getFormat());
			formatStyle.flags = this.fontInfo.isEnabled();
			if (formatStyle.kind == 0)
			{
				formatStyle.first = this.fontInfo.getPadding();
				formatStyle.second = this.fontInfo.getBorder();
			}
		}
		formatStyle.write(this.stream);

		int flags2 = 0;
		// Bit 0 marks hidden, level minus 1 starts at bit 1, and bit 7 marks not locked; level 3
		// gives 2 << 1 = 4.
		flags2 |= (this.fontInfo.isHidden() ? 1 : 0);
		flags2 |= this.fontInfo.getLevel() - 1 << 1;
		flags2 |= (this.fontInfo.isLocked() ? 0 : 128);
		this.stream.writeShort((short)flags2);

		this.stream.writeShort((short)18080);

		if (Checks.hasText(this.fontInfo.getNote()))
		{
			// Notes are cut to 255 characters first, so the length prefix is taken from the text
			// actually written.
			String note = truncateName(this.fontInfo.getNote());
			this.stream.writeShort((short)PayloadIo.unicodeByteLength(note));
			PayloadIo.writeUnicodeWithCount(note, this.stream);
		}
		else
		{
			this.stream.writeShort((short)0);
		}
		// Four strings with an empty second slot, plus a fifth empty one when counted; countItems
		// writes the list.
		ArrayList entries = new ArrayList();
		ListUtils.addAndGetIndex(entries, this.fontInfo.getLabel());
		ListUtils.addAndGetIndex(entries, "");
		ListUtils.addAndGetIndex(entries, this.fontInfo.getCaption());
		ListUtils.addAndGetIndex(entries, this.fontInfo.getName());
		if (counted)
		{
			ListUtils.addAndGetIndex(entries, "");
		}
		StringListWriter.countItems(this.stream, entries);

		if (counted)
		{
			this.stream.writeInt(this.fontInfo.getSize());
		}
		// Returns the bytes written since the record started.
		return (int)this.stream.getStream().position() - start;
	}

	private void writeHeaderFields() throws Exception
	{
		this.fontTable.flagGroup.odso.first = ((int)this.stream.getStream().position());
		Style f = this.fontInfo.getStyle();

		// Empty strings are left out; the three numeric fields are always written.
		writeString(0, f.getHint());
		writeString(1, f.getAltName());
		writeString(2, f.getFontName());

		writeIntValue(16, f.getCharset());
		writeShortValue(17, (short)f.getSymbol());
		writeIntValue(18, f.isVisible() ? 1 : 0);

		writeStyleBlocks();
		writeListBlocks();
		this.fontTable.flagGroup.odso.second = ((int)this.stream.getStream().position() - this.fontTable.flagGroup.odso.first);
	}

	private void writeStyleBlocks() throws Exception
	{
		BinaryOptionList entries = this.fontInfo.getStyle().getBinaries();
		if (entries.size() == 0)
		{
			return;
		}
		// The layout is id 21, then -1, a size placeholder, an index header with its own
		// placeholder, and the entries. The outer size counts from after its placeholder, so it
		// includes the index header; the inner size covers only the entries.
		int dataBlock = beginBlock(21);
		int dataStart = (int)this.stream.getStream().position();
		int indexBlock = beginIndexBlock(entries.size());
		int indexStart = (int)this.stream.getStream().position();

		Iterator it = entries.iterator();
		while (it.hasNext())
		{
			BinaryOption entry = (BinaryOption)it.next();
			writeStyleEntry(entry);
		}
		patchOffset(dataBlock, dataStart);
		patchOffset(indexBlock, indexStart);
	}

	private void writeStyleEntry(BinaryOption entry) throws Exception
	{
		// Field 1 appears only for disabled entries, and fields 3 and 4 only when non-zero or
		// present; each entry ends with a zero tag and length.
		if (!entry.isEnabled())
		{
			writeByteValue(1, (byte)0);
		}
		writeIntValue(2, entry.getKind());
		if (entry.getSize() != 0)
		{
			writeIntValue(3, entry.getSize());
		}
		if (entry.getData() != null)
		{
			writeBytesValue(4, entry.getData());
		}
		writeEmptyEntry();
	}

	private void writeListBlocks() throws Exception
	{
		LanguageSettingsList entries = this.fontInfo.getStyle().getLanguages();
		if (entries.size() == 0)
		{
			return;
		}
		// Same layout as the style blocks, but with 16-bit sizes and no -1 marker.
		int dataBlock = beginSizedBlock(22);
		int dataStart = (int)this.stream.getStream().position();
		int indexBlock = beginTableBlock(entries.size());
		int indexStart = (int)this.stream.getStream().position();

		Iterator it = entries.iterator();
		while (it.hasNext())
		{
			HeaderEntry entry = (HeaderEntry)it.next();
			writeListEntry(entry);
		}
		patchShortOffset(dataBlock, dataStart);
		patchShortOffset(indexBlock, indexStart);
	}

	private void writeListEntry(HeaderEntry entry) throws Exception
	{
		switch (entry.getVersion())
		{
		// Only version 0 writes fields; other versions write just the terminator.
		case 0: 
			writeIntValue(1, 1);
			writeString(2, entry.getScript());
			writeString(3, entry.getLanguage());
			writeIntValue(4, entry.getLanguageId());
			writeEmptyEntry();
			break;
		default: 
			writeEmptyEntry();
		}
	}

	private int beginBlock(int blockId) throws Exception
	{
		this.stream.writeShort((short)blockId);
		this.stream.writeShort((short)-1);
		// Returns the position of the size placeholder for patchOffset.
		int offset = (int)this.stream.getStream().position();
		this.stream.writeInt(0);
		return offset;
	}

	private int beginSizedBlock(int blockId) throws Exception
	{
		this.stream.writeShort((short)blockId);
		int offset = (int)this.stream.getStream().position();
		this.stream.writeShort((short)0);
		return offset;
	}

	private int beginIndexBlock(int itemCount) throws Exception
	{
		this.stream.writeShort((short)0);
		this.stream.writeShort((short)4);
		this.stream.writeInt(itemCount);
		this.stream.writeShort((short)1);
		this.stream.writeShort((short)-1);
		int offset = (int)this.stream.getStream().position();
		this.stream.writeInt(0);
		return offset;
	}

	private int beginTableBlock(int itemCount) throws Exception
	{
		this.stream.writeShort((short)0);
		this.stream.writeShort((short)4);
		this.stream.writeInt(itemCount);
		this.stream.writeShort((short)1);
		int offset = (int)this.stream.getStream().position();
		this.stream.writeShort((short)0);
		return offset;
	}

	// Writes the size of the data since dataStart back at patchPos.
	private void patchOffset(int patchPos, int dataStart) throws Exception
	{
		int endPos = (int)this.stream.getStream().position();
		int size = endPos - dataStart;

		this.stream.getStream().setPosition(patchPos);
		this.stream.writeInt(size);
		// Seeks back to the end so writing continues after the data.
		this.stream.getStream().setPosition(endPos);
	}

	private void patchShortOffset(int patchPos, int dataStart) throws Exception
	{
		int endPos = (int)this.stream.getStream().position();
		// The size is cast to 16 bits, so only its low 16 bits are stored.
		short size = (short)(endPos - dataStart);

		this.stream.getStream().setPosition(patchPos);
		this.stream.writeShort(size);
		this.stream.getStream().setPosition(endPos);
	}

	private void writeString(int fieldId, String value) throws Exception
	{
		if (!Checks.hasText(value))
		{
			return;
		}
		this.stream.writeShort((short)fieldId);
		// Strings are cut to 255 characters before encoding, and the length field holds the
		// encoded byte count.
		String truncated = truncateName(value);
		byte[] bytes = ByteCodec.getUnicode().encode(truncated);
		this.stream.writeShort((short)bytes.length);
		this.stream.write(bytes);
	}

	private void writeIntValue(int fieldId, int value) throws Exception
	{
		// Tag, length 4, then the value; the short and byte variants use lengths 2 and 1.
		this.stream.writeShort((short)fieldId);
		this.stream.writeShort((short)4);
		this.stream.writeInt(value);
	}

	private void writeShortValue(int fieldId, short value) throws Exception
	{
		this.stream.writeShort((short)fieldId);
		this.stream.writeShort((short)2);
		this.stream.writeShort(value);
	}

	private void writeByteValue(int fieldId, byte value) throws Exception
	{
		this.stream.writeShort((short)fieldId);
		this.stream.writeShort((short)1);
		this.stream.writeByte(value);
	}

	private void writeBytesValue(int fieldId, byte[] value) throws Exception
	{
		this.stream.writeShort((short)fieldId);
		this.stream.writeShort((short)value.length);
		this.stream.write(value);
	}

	private void writeEmptyEntry() throws Exception
	{
		// A zero tag with zero length ends an entry.
		this.stream.writeShort((short)0);
		this.stream.writeShort((short)0);
	}

	private static String truncateName(String value)
	{
		return value.length() > 255 ? value.substring(0, 255) : value;
	}
}
