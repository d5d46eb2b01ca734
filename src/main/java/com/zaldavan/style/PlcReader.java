package com.zaldavan.style;

import imaging.BinaryReader;

/**
 * Reads a PLC (a plex of character positions) at the reader's position: n + 1 positions of 4 bytes,
 * then n items of itemSize bytes each, where n = (length - 4) / (4 + itemSize).
 */
class PlcReader {
	private PlcReader() {
	}

	/**
	 * Calls onCell once per item, with the item's start and end positions and the reader standing at
	 * the item's data.
	 */
	static void read(BinaryReader reader, int length, int itemSize, CellCallback callback, String name) throws Exception {
		if (length <= 0) {
			return;
		}
		// The length must be 4 plus a whole number of (4 + itemSize) blocks. For example, length
		// 28 with itemSize 8 gives (28 - 4) / 12 = 2 items: 3 positions (12 bytes), then 16 bytes
		// of items.
		if ((length - 4) % (4 + itemSize) != 0) {
			throw new IllegalStateException("Invalid " + name + " length " + length + ".");
		}
		int count = (length - 4) / (4 + itemSize);
		long dataStart = readEntries(reader, count, itemSize, callback);
		// This leaves the reader just past the last item, however much the callback itself read.
		reader.getStream().seek(dataStart + (long) count * itemSize);
	}

	/**
	 * Reads count + 1 positions, then calls onCell once per entry of entrySize bytes with the reader
	 * standing at the entry; returns where the entries start.
	 */
	static long readEntries(BinaryReader reader, int count, int entrySize, CellCallback callback) throws Exception {
		int[] positions = new int[count + 1];
		for (int i = 0; i <= count; i++) {
			positions[i] = reader.readInt();
		}
		long dataStart = reader.getStream().getPosition();
		for (int i = 0; i < count; i++) {
			// Each entry is found from dataStart, so a callback that reads more or less than
			// entrySize does not shift the entries after it.
			reader.getStream().seek(dataStart + (long) i * entrySize);
			callback.onCell(reader, positions[i], positions[i + 1]);
		}
		return dataStart;
	}
}
