package imaging;

/**
 * The TrueType 'loca' table: glyph offsets into the 'glyf' table, one more than there are
 * glyphs. Short offsets are stored halved in 16 bits, long offsets in 32 bits.
 */
class LocaTable {
	private boolean longOffsets;
	private final ContourEndPoints offsets = new ContourEndPoints();

	LocaTable() {
	}

	LocaTable(boolean longOffsets) {
		this.longOffsets = longOffsets;
	}

	static LocaTable read(CodeReader input, long length, boolean longOffsets) throws Exception {
		LocaTable table = new LocaTable(longOffsets);
		// Four bytes per entry in long form, two in short; leftover bytes are ignored, so length
		// 10 in short form gives 5 entries.
		long count = longOffsets ? length / 4 : length / 2;
		for (long i = 0; i < count; i++) {
			if (longOffsets)
				table.offsets.add((int) input.readLong());
			else
				table.offsets.add(input.readIntLittleEndian() * 2);
		}
		return table;
	}

	ContourEndPoints getOffsets() {
		return offsets;
	}

	boolean isLongFormat() {
		return longOffsets;
	}

	/**
	 * Chooses the format once every offset is added: long when an offset is odd or too large for
	 * the short format.
	 */
	void finish() {
		// Recomputed from scratch, so a table read in long form may turn short.
		longOffsets = false;
		for (int i = 0; i < offsets.size(); i++) {
			int offset = offsets.get(i);
			// Short form stores offset / 2 in 16 bits: 131070 fits as 65535, but 131072 needs long
			// form.
			if ((offset & 1) != 0 || offset / 2 > 0xFFFF)
				longOffsets = true;
		}
	}

	byte[] toBytes() throws Exception {
		ByteBuffer2 buffer = new ByteBuffer2();
		write(new CodeWriter(buffer));
		return buffer.toArray();
	}

	void write(CodeWriter output) throws Exception {
		for (int i = 0; i < offsets.size(); i++) {
			if (longOffsets)
				output.writeInt(offsets.get(i));
			else
				output.writeIntLittleEndian(offsets.get(i) / 2);
		}
	}
}
