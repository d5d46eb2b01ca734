/*
 * Reads a binary table of little-endian records into an ObjectIntHashMap keyed by IntPair. read
 * takes a count of sub-tables, each led by a size and a flags word. It parses entries only from
 * sub-tables whose flag bits and high byte pass the check, then seeks past every sub-table by its
 * size.
 */
package imaging;

class EntryTable {
	private ObjectIntHashMap table;

	public EntryTable(ObjectIntHashMap table) {
		this.table = table;
	}

	public EntryTable() {
		this(new ObjectIntHashMap());
	}

	public ObjectIntHashMap getTable() {
		return this.table;
	}

	public static EntryTable read(CodeReader reader) throws Exception {
		reader.readIntLittleEndian();
		// Only the low 16 bits of each count, size and id are kept; a raw value of 0x00010003
		// gives 3.
		int tblCount = reader.readIntLittleEndian() & 65535;
		ObjectIntHashMap hashtable = new ObjectIntHashMap();

		for(int i = 0; i < tblCount; ++i) {
			long tblStart = reader.getInput().position();
			reader.readIntLittleEndian();
			int tblSize = reader.readIntLittleEndian() & 65535;
			int id = reader.readIntLittleEndian() & 65535;
			boolean dbg = ConnectorFactory.anyBitSet(id, 1);
			boolean x8ok = ConnectorFactory.anyBitSet(id, 2);
			boolean strings = ConnectorFactory.anyBitSet(id, 4);
			// The high byte of the 16-bit id is the format number. For example, id 0x0001 is
			// format 0 with only bit 1 set, which is the one combination accepted below.
			int ver = (id & '\uff00') >> 8;
			// only tables with format 0 and the matching flag combination are read
			if(ver == 0 && dbg && !x8ok && !strings)
				readEntries(reader, hashtable);
			// tblStart was taken before the sub-table's header, so tblSize counts that header as
			// well. Seeking here skips both rejected sub-tables and any unread tail of accepted
			// ones.
			reader.getInput().setPosition(tblStart + tblSize);
		}
		return new EntryTable(hashtable);
	}

	private static void readEntries(CodeReader reader, ObjectIntHashMap hashtable) throws Exception {
		int count = reader.readIntLittleEndian() & 65535;
		// skip the remaining header fields
		reader.readIntLittleEndian();
		reader.readIntLittleEndian();
		reader.readIntLittleEndian();

		for(int i = 0; i < count; ++i) {
			int gid = reader.readIntLittleEndian() & 65535;
			int code = reader.readIntLittleEndian() & 65535;
			short value = reader.readShortLittleEndian();
			// Lookups depend on IntPair's value equality, so entries with the same gid and code
			// share one key.
			IntPair pair = new IntPair(gid, code);
			hashtable.put(pair, value);
		}

	}
}
