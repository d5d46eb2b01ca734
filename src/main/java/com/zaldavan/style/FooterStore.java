package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

/**
 * The second table of a subdocument: the character position of each entry with its 22-byte
 * record (TableDimensions, whose spacingY is the tag that findNoteByTag looks for), in the table
 * stream.
 */
class FooterStore extends PlcfBase {

	FooterStore() {
		// Each entry's record is 22 bytes. readItem must consume exactly that many.
		super(22);
	}

	@Override
	protected Object readItem(BinaryReader reader) throws Exception {
		return new TableDimensions(reader);
	}

	void read(BinaryReader table, CountedSection section) throws Exception {
		writeTo(table, section);
	}

	/** Returns the number of bytes written, the table's length in the file information block. */
	int write(BinaryWriter table) throws Exception {
		return writeItems(table);
	}

	TableDimensions getEntry(int index) {
		// readItem creates only TableDimensions, so the cast holds for every entry it read.
		return (TableDimensions) itemAt(index);
	}
}
