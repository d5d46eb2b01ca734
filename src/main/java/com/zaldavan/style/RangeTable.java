/*
 * Reads a table of positions from the plcfHdd range and turns pairs of neighbouring positions into
 * ranges. Six positions come first, then six per entry, addressed by getEntryRange. The index
 * given at construction decides whether one trailing position is expected after those, which
 * changes where the last range ends.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class RangeTable extends PlcfBase {
	private int index;
	static boolean tracing = false;

	RangeTable() {
		super(0);

	}

	RangeTable(StreamContext context, BinaryReader reader, int index) throws Exception {
		this();
		this.index = index;
		if (tracing) {
		}

		super.writeTo(reader, context.sttb.plcfHdd);
	}

	@Override
	int writeItems(BinaryWriter writer) throws Exception {
		// A table with six or fewer positions writes nothing and reports length 0.
		return (size() > 6) ? super.writeItems(writer) : 0;
	}

	IntRange2 getEntryRange(int entryIndex, int kindIndex) {
		// Entry 1, kind 2 reads the range starting at position 14.
		return computeRange(6 + entryIndex * 6 + kindIndex);
	}

	IntRange2 getRange(int entryIndex) {
		return computeRange(entryIndex);
	}

	private IntRange2 computeRange(int entryIndex) {
		int highIndex = getCount() - 1;
		if (hasTerminator()) {
			highIndex--;
		}
		// For 7 positions and no terminator, highIndex goes from 6 to 5, so index 5 is the last
		// valid range and ends one before position 6.
		if (entryIndex <= --highIndex) {
			IntRange2 range = new IntRange2(positionAt(entryIndex), positionAt(entryIndex + 1));
			if (entryIndex == highIndex && !hasTerminator()) {
				range.setEnd(range.getEnd() - 1);
			}

			return range;
		}

		return null;
	}

	// True when the table holds one extra trailing position after the six per entry.
	private boolean hasTerminator() {
		return 6 + index * 6 + 1 + 1 == getCount();
	}
}
