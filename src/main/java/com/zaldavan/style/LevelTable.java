package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ContourEndPoints;

/**
 * The ids kept beside FontTable4's list entries, one per entry and in the same order, stored as
 * an extended string table of empty strings whose 10 extra bytes per entry are a 2-byte marker
 * (0x0100), the id and the previous id (always -1).
 */
class LevelTable {
	private final ContourEndPoints ids = new ContourEndPoints();

	void add(int id) {
		this.ids.add(id);
	}

	int getId(int index) {
		return this.ids.get(index);
	}

	/**
	 * An empty range leaves the table empty.
	 */
	void read(BinaryReader reader, int offset, int length) throws Exception {
		if (length == 0) {
			return;
		}
		reader.getStream().setPosition(offset);
		reader.readUnsignedShort(); // 0xFFFF: extended (wide) strings
		int count = reader.readUnsignedShort();
		// Of these extra bytes, the marker and the id take 6. The rest are skipped below.
		int extraSize = reader.readUnsignedShort();
		for (int i = 0; i < count; i++) {
			// Each string is a character count followed by that many 2-byte characters; the text
			// is read and dropped.
			int chars = reader.readUnsignedShort();
			for (int c = 0; c < chars; c++) {
				reader.readUnsignedShort();
			}
			reader.readUnsignedShort();
			this.ids.add(reader.readInt());
			// For example, with extraSize 10 the 4 bytes of the previous id are skipped.
			for (int skip = 6; skip < extraSize; skip++) {
				reader.readByte();
			}
		}
	}

	/**
	 * Returns the number of bytes written, 0 for an empty table, which writes nothing.
	 */
	int write(BinaryWriter writer) throws Exception {
		if (this.ids.size() == 0) {
			return 0;
		}
		writer.writeShort(0xFFFF);
		writer.writeShort(this.ids.size());
		writer.writeShort(10);
		for (int i = 0; i < this.ids.size(); i++) {
			writer.writeShort(0);
			writer.writeShort(0x0100);
			writer.writeInt(this.ids.get(i));
			writer.writeInt(-1);
		}
		// The header is 3 shorts (6 bytes). Each entry is a 2-byte empty length plus 10 extra
		// bytes, so 3 ids give 6 + 36 = 42.
		return 6 + this.ids.size() * 12;
	}
}
