package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

/**
 * The shape anchors of a subdocument: the character position of each anchor with the 26-byte
 * record of its shape (ShapeRecord2), in the table stream.
 */
class HeaderStore extends PlcfBase {

	HeaderStore() {
		// Each character position is paired with a 26-byte shape record.
		super(26);
	}

	@Override
	protected Object readItem(BinaryReader reader) throws Exception {
		return new ShapeRecord2(reader);
	}

	void read(BinaryReader table, CountedSection section) throws Exception {
		// Loading goes through the base class's writeTo, given the table reader and the section.
		writeTo(table, section);
	}

	/** Returns the number of bytes written, the table's length in the file information block. */
	int write(BinaryWriter table) throws Exception {
		return writeItems(table);
	}

	ShapeRecord2 getEntry(int index) {
		// Every item comes from readItem as a ShapeRecord2, hence the cast.
		return (ShapeRecord2) itemAt(index);
	}
}
