package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

/**
 * The comment reference table: one 30-byte record per comment (initials, author index, bookmark
 * tag), with each record's tail (date and thread data) kept in a separate block of the table
 * stream.
 */
class StyleSet extends PlcfBase
{
	/** Bytes of one record's tail in the separate block. */
	private static final int TAIL_SIZE = 18;

	StyleSet()
	{
		// 30 is the byte size of one record in the table.
		super(30);
	}

	@Override
	protected Object readItem(BinaryReader reader) throws Exception
	{
		return new TableRecord(reader);
	}

	/**
	 * Reads the tails in record order from the block at offset; records beyond the block's length
	 * keep their defaults.
	 */
	void readExtra(BinaryReader reader, int offset, int length) throws Exception
	{
		if (length <= 0)
			return;
		reader.getStream().seek(offset);
		// Only whole tails are read: a 40-byte block yields 2 tails and its last 4 bytes are
		// skipped.
		int count = Math.min(getItemCount(), length / TAIL_SIZE);
		for (int i = 0; i < count; i++)
		{
			((TableRecord) getItem(i)).readTail(reader);
		}
	}

	/** Writes the tails in record order and returns the number of bytes written. */
	int writeExtra(BinaryWriter writer) throws Exception
	{
		for (int i = 0; i < getItemCount(); i++)
		{
			((TableRecord) getItem(i)).writeTail(writer);
		}
		// The count is computed, not measured, so it holds only while writeTail writes exactly
		// TAIL_SIZE bytes.
		return getItemCount() * TAIL_SIZE;
	}
}
