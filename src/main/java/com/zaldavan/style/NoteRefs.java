package com.zaldavan.style;

import imaging.BinaryReader;

/**
 * The reference positions of the footnotes or endnotes of a document, each with its 2-byte
 * reference descriptor (NoteFlag).
 */
class NoteRefs extends PlcfBase
{
	NoteRefs()
	{
		// 2 is the descriptor size in bytes.
		super(2);
	}

	/**
	 * A descriptor greater than zero marks an automatically numbered note; zero marks a note with
	 * its own reference mark.
	 */
	@Override
	protected Object readItem(BinaryReader reader) throws Exception
	{
		NoteFlag flag = new NoteFlag();
		// Read as signed, so a negative descriptor also counts as a custom mark.
		flag.autoNumbered = reader.readShort() > 0;
		return flag;
	}

	NoteFlag getEntry(int index)
	{
		return (NoteFlag) itemAt(index);
	}
}
