/*
 * Records whose offset, unless it is the all-ones marker, points into the owner stream at a
 * payload block. Loading reads the records from the plcfSed section, fetching each payload as it
 * goes, then collapses entries that sit at equal positions. writeLevels writes the payloads to the
 * table and updates each record's offset.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class LevelList extends PlcfBase {

	BinaryRecord getRecord(int index) {
		return (BinaryRecord) getItem(index);
	}

	@Override
	protected Object readItem(BinaryReader reader) throws Exception {
		BinaryRecord record = new BinaryRecord(reader);
		// 0xFFFFFFFF marks a record without data
		if ((record.offset & 0xFFFFFFFFL) != 4294967295L) {
			// Seeking moves the owner stream, so each payload is read while its record is read, in
			// item order.
			owner.getStream().seek(record.offset & 0xFFFFFFFFL, 0);
			record.header = new PayloadBlock(owner);
		}
		return record;
	}

	LevelList(StreamContext ctx, BinaryReader owner,BinaryReader table) throws Exception {
		this();
		if(debug) {}
		this.owner = owner;
		writeTo(table, ctx.sttb.plcfSed);
		removeDuplicates();
	}

	LevelList() {
		super(12);
	}

	void writeLevels(BinaryWriter table) throws Exception {
		for (int i = 0; i < getItemCount(); ++i) {
			BinaryRecord record=getRecord(i);
			// Size is set to the marker for every record. Offset is the table position where the
			// payload starts, or the marker when the payload data is empty.
			record.size= 4294967295L;
			if (record.header.getData().length > 0) {
				record.offset=table.getStream().position();
				record.header.write(table);
			} else {
				record.offset=4294967295L;
			}
		}
	}

	private BinaryReader owner;

	private void removeDuplicates() {
		// i advances only when neighbours differ, so a run of equal positions collapses to its
		// last item: positions 0,5,5,9 become 0,5,9 after one removeAt(1).
		for (int i = 0; i < getCount() - 1;) {
			if (getPosition(i) == getPosition(i + 1)) {
				removeAt(i);
			} else {
				++i;
			}
		}
	}
	static boolean debug=false;
}
