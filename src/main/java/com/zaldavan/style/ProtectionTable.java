/*
 * Keeps protection ranges as two position tables: entries, the starts holding FieldBegin items,
 * and protections, the ends holding FieldSeparator items, plus a list of ids and a list of names.
 * Each id records either a name (its position in the names list plus one) or a code page value,
 * with readTables telling them apart through PayloadIo.codePageIndex. indexMap maps a protection's
 * position to its index so that writeEntries can store, for each start, the index of its end. The
 * reading constructor loads ids, names, then the end table and then the start table; writeTables
 * writes all four only when there is at least one id, recording offsets and lengths in
 * context.fullGroup.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.CffOperatorTable;
import imaging.Checks;

class ProtectionTable {
	private StyleIdList startTable;
	private StyleNameList nameTable;
	private PlcfBase entries;
	private PlcfBase protections;
	private CffOperatorTable indexMap;

	ProtectionTable() {
		this.startTable = new StyleIdList();
		this.nameTable = new StyleNameList();
		this.entries = new PlcfBase(0);
		this.protections = new PlcfBase(0);
		this.indexMap = new CffOperatorTable();
	}

	ProtectionTable(StreamContext context, BinaryReader reader) throws Exception {
		this.startTable = new StyleIdList();
		this.nameTable = new StyleNameList();
		this.entries = new PlcfBase(0);
		this.protections = new PlcfBase(0);
		this.indexMap = new CffOperatorTable();
		this.startTable.readIds(reader, context.fullGroup.sttbProtUser);
		this.nameTable.readNames(reader, context.fullGroup.sttbfBkmkProt);
		reader.getStream().seek(context.fullGroup.plcfBklProt.first, 0);
		// End cells carry no data bytes.
		PlcReader.read(reader, context.fullGroup.plcfBklProt.second, 0, new ForwardingListener(this), "Plcfbklprot");
		reader.getStream().seek(context.fullGroup.plcfBkfProt.first, 0);
		// Start cells carry six data bytes each.
		PlcReader.read(reader, context.fullGroup.plcfBkfProt.second, 6, new EventForwarder(this), "Plcfbkfprot");
		// Both tables get Integer.MAX_VALUE as a trailing position after the cells read.
		this.entries.addPosition(2147483647);
		this.protections.addPosition(2147483647);
	}

	void writeTables(StreamContext context, BinaryWriter writer, int bookmarkEnd) throws Exception {
		// With no ids nothing is written and the context ranges keep their values.
		if (this.startTable.count() != 0) {
			context.fullGroup.sttbProtUser.first = (int) writer.getStream().position();
			context.fullGroup.sttbProtUser.second = this.startTable.writeWithCount(writer, true);
			context.fullGroup.plcfBkfProt.first = (int) writer.getStream().position();
			context.fullGroup.plcfBkfProt.second = this.writeEntries(writer, bookmarkEnd);
			context.fullGroup.plcfBklProt.first = (int) writer.getStream().position();
			context.fullGroup.plcfBklProt.second = this.writeProtections(writer, bookmarkEnd);
			context.fullGroup.sttbfBkmkProt.first = (int) writer.getStream().position();
			context.fullGroup.sttbfBkmkProt.second = this.nameTable.write(writer);
		}
	}

	/**
	 * Layout: every start position, bookmarkEnd as the closing position, then for each start an
	 * int (the index of the end sharing its position, or -1) and a short of flags.
	 */
	private int writeEntries(BinaryWriter writer, int bookmarkEnd) throws Exception {
		if (this.entries.size() == 0) {
			return 0;
		} else {
			long startOffset = writer.getStream().position();
			int i;

			for (i = 0; i < this.entries.size(); ++i) {
				writer.writeInt(this.entryStart(i));
			}

			writer.writeInt(bookmarkEnd);

			for (i = 0; i < this.entries.size(); ++i) {
				FieldBegin entry = this.entryAt(i);
				writer.writeInt(this.lookupIndex(entry.getPosition()));
				writer.writeShort(entry.getFlags());
			}

			return (int) (writer.getStream().position() - startOffset);
		}
	}

	/**
	 * End positions followed by bookmarkEnd; ends carry no per-item data.
	 */
	private int writeProtections(BinaryWriter writer, int bookmarkEnd) throws Exception {
		if (this.protections.size() == 0) {
			return 0;
		} else {
			long startOffset = writer.getStream().position();
			int i;

			for (i = 0; i < this.protections.size(); ++i) {
				writer.writeInt(this.protectionStart(i));
			}

			writer.writeInt(bookmarkEnd);
			return (int) (writer.getStream().position() - startOffset);
		}
	}

	void addEntry(int startPc, FieldBegin value) {
		int index;
		if (Checks.hasText(value.getCode())) {
			// The plus one keeps name ids apart from zero: the first name in the list gives id 1.
			index = this.nameTable.getNames().addOrGetIndex(value.getCode()) + 1;
		} else {
			index = PayloadIo.codePageFromIndex(value.getResult());
		}

		this.startTable.addId(index);
		this.entries.add(startPc, value);
	}

	void addProtection(int startPc, FieldSeparator value) {
		int id = this.protections.add(startPc, value);
		// Key is the separator's position, which writeEntries later looks up from a start's
		// position.
		this.indexMap.add(value.getPosition(), id);
	}

	void addEmptyProtection(int startPc) {
		this.protections.add(startPc, new FieldSeparator(null));
	}

	/**
	 * Uses the current number of starts as this start's index, so the i-th call takes the i-th id.
	 * It reads an int (the end's index) and an unsigned short of flags, then gives that end this
	 * start's index as its position, pairing the two.
	 */
	void readTables(BinaryReader reader, int endPc) throws Exception {
		int index = this.entries.size();
		int protectionIndex = reader.readInt();
		int refs = reader.readUnsignedShort() & 0xffff;
		int ftcId = this.startTable.getId(index);
		int resultPage = PayloadIo.codePageIndex(ftcId);
		String code = "";
		int result = 0;
		// Integer.MIN_VALUE from codePageIndex marks the id as a name reference, so the name sits
		// at id - 1.
		if (resultPage == -2147483648) {
			code = this.nameTable.getNames().get(ftcId - 1);
		} else {
			result = resultPage;
		}

		FieldBegin entry = new FieldBegin(null, index, code, result, refs);
		this.entries.add(endPc, entry);
		this.protectionAt(protectionIndex).setPosition(index);
	}

	private int lookupIndex(int position) {
		int index = this.indexMap.get(position);
		return CffOperatorTable.isMissingValue(index) ? -1 : index;
	}

	/**
	 * Shifts the part's positions by bookmarkEnd and its pcs by partEndPc, changing the part's own
	 * items, and re-adds them so ids and indexMap are rebuilt for this table. With bookmarkEnd 10
	 * and part positions 0 and 3, items get 10 and 13 and the method returns 14, one past the
	 * largest position.
	 */
	int mergeFrom(ProtectionTable part, int partEndPc, int bookmarkEnd) {
		int maxPosition = bookmarkEnd;

		int i;
		int startPc;
		FieldBegin entry;

		for (i = 0; i < part.entries.size(); ++i) {
			startPc = part.entryStart(i);
			entry = part.entryAt(i);
			entry.setPosition(entry.getPosition() + bookmarkEnd);
			maxPosition = Math.max(maxPosition, entry.getPosition());
			this.addEntry(partEndPc + startPc, entry);
		}

		for (i = 0; i < part.protections.size(); ++i) {
			startPc = part.protectionStart(i);
			FieldSeparator protection = part.protectionAt(i);
			protection.setPosition(protection.getPosition() + bookmarkEnd);
			maxPosition = Math.max(maxPosition, protection.getPosition());
			this.addProtection(partEndPc + startPc, protection);
		}

		return maxPosition + 1;
	}

	private int entryStart(int index) {
		return this.entries.positionAt(index);
	}

	private int protectionStart(int index) {
		return this.protections.positionAt(index);
	}

	FieldBegin entryAt(int index) {
		return (FieldBegin) this.entries.itemAt(index);
	}

	FieldSeparator protectionAt(int index) {
		return (FieldSeparator) this.protections.itemAt(index);
	}

	PlcfBase getEntries() {
		return this.entries;
	}

	PlcfBase getProtections() {
		return this.protections;
	}
}
