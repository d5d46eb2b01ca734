package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

/**
 * The table of smart tag ends: the same layout as the starts, with 4 bytes per entry, the index
 * of the start it closes and its nesting count.
 */
class TagRefMap extends TagIndexMap {
	@Override
	int getItemSize() {
		// This must match readItem and writeItem: two 2-byte values per entry, with no reserved
		// word.
		return 4;
	}

	@Override
	Object readItem(BinaryReader reader) throws Exception {
		LinkEntry entry = new LinkEntry();
		entry.index = reader.readUnsignedShort();
		// Unlike a start entry, there is no reserved word between the two values.
		entry.rightCount = reader.readUnsignedShort();
		return entry;
	}

	@Override
	void writeItem(BinaryWriter writer, Object item) throws Exception {
		LinkEntry entry = (LinkEntry) item;
		writer.writeShort(entry.index);
		writer.writeShort(entry.rightCount);
	}
}
