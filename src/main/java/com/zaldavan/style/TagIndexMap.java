package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ContourEndPoints;
import java.util.ArrayList;

/**
 * The table of smart tag starts in the binary format: one character position per entry, then one
 * trailing position, then per entry its link index, a reserved word and its nesting count (6
 * bytes). Entries keep the order they were added in.
 */
class TagIndexMap {
	private ContourEndPoints positions = ContourEndPoints.create();
	/**
	 * positions and items are parallel lists, and entry i of one belongs to entry i of the other.
	 * add and removeAt change both so they stay in step.
	 */
	private ArrayList items = new ArrayList();

	int getItemCount() {
		return items.size();
	}

	int getPosition(int index) {
		return positions.get(index);
	}

	Object getItem(int index) {
		return items.get(index);
	}

	/**
	 * Appends an entry at the given character position and returns its index.
	 */
	int add(int position, Object entry) {
		positions.add(position);
		items.add(entry);
		// This is the index of the entry just appended, always the last one.
		return items.size() - 1;
	}

	void removeAt(int index) {
		positions.removeAt(index);
		items.remove(index);
	}

	/** The bytes of one entry's data. */
	int getItemSize() {
		return 6;
	}

	Object readItem(BinaryReader reader) throws Exception {
		SmartTagEntry entry = new SmartTagEntry();
		entry.index = reader.readUnsignedShort();
		reader.readShort();
		entry.leftCount = reader.readUnsignedShort();
		return entry;
	}

	void writeItem(BinaryWriter writer, Object item) throws Exception {
		SmartTagEntry entry = (SmartTagEntry) item;
		writer.writeShort(entry.index);
		// The reserved word is always written as 0; readItem reads it and discards it.
		writer.writeShort(0);
		writer.writeShort(entry.leftCount);
	}

	void read(BinaryReader reader, CountedSection section) throws Exception {
		// A zero length means the document has no table, so nothing is read and the map stays
		// empty.
		if (section.second == 0)
			return;
		reader.getStream().setPosition(section.first);
		// The length is (count + 1) * 4 + count * itemSize. For example, 3 entries of 6 bytes give
		// 16 + 18 = 34 bytes, and (34 - 4) / 10 = 3.
		int count = (section.second - 4) / (4 + getItemSize());
		int[] read = new int[count + 1];
		for (int i = 0; i <= count; i++)
			read[i] = reader.readInt();
		for (int i = 0; i < count; i++)
			add(read[i], readItem(reader));
	}

	/**
	 * Writes the table and returns its length; an empty table writes nothing. The trailing
	 * position repeats the last one.
	 */
	int write(BinaryWriter writer) throws Exception {
		int count = getItemCount();
		if (count == 0)
			return 0;
		for (int i = 0; i < count; i++)
			writer.writeInt(getPosition(i));
		// The trailing position is a copy of the last one, so it adds no entry on reading.
		writer.writeInt(getPosition(count - 1));
		for (int i = 0; i < count; i++)
			writeItem(writer, getItem(i));
		// For example, 3 entries of 6 bytes give 4 * 4 + 3 * 6 = 34 bytes.
		return (count + 1) * 4 + count * getItemSize();
	}
}
