package com.zaldavan.style;

import imaging.BinaryWriter;

/**
 * The reference descriptor of a footnote or endnote: whether it is numbered automatically.
 */
class NoteFlag implements Writable
{
	boolean autoNumbered;

	@Override
	public void write(BinaryWriter writer) throws Exception
	{
		// Always 2 bytes: 1 for automatic numbering, otherwise 0.
		writer.writeShort((short) (autoNumbered ? 1 : 0));
	}
}
