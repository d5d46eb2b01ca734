/*
 * Represents a CFF INDEX: a count, one-based offsets into a shared data block, and the data. It is
 * built either from a list of byte arrays, concatenated with the end of each recorded, or by
 * reading and checking offsets from a reader. write emits the count, offset size, offsets and
 * data, and getItem copies one element out by its pair of offsets.
 */
package imaging;

import java.util.ArrayList;

class IndexTable {

	private int[] offsets;
	private byte[] data;
	private int count;

	private IndexTable() {
	}

	public IndexTable(ArrayList list) throws Exception {

		// An empty list gives count 0 with no offsets or data, which write serialises as the count
		// alone.
		if (list.size() == 0) {

			this.data = new byte[0];
			this.offsets = new int[0];
			this.count = 0;
			return ;

		}

		ByteBuffer2 buffer = new ByteBuffer2();
		try {

			this.count = list.size();
			this.offsets = new int[this.count + 1];
			// Offsets are one-based: the first item starts at 1 and each next offset is the buffer
			// size plus one. Items of lengths 3 and 4 give offsets 1, 4, 8.
			this.offsets[0] = 1;
			for (int i = 0; i < this.count; i++) {

				byte[] bs = (byte[])list.get(i);
				buffer.write(bs, 0, bs.length);
				this.offsets[i + 1] = buffer.size() + 1;

			}

			this.data = buffer.toArray();

		}
		finally {

			if (!(buffer == null)) {
				buffer.close();
			}

		}

	}

	public static IndexTable read(OffsetReader reader) throws Exception {

		IndexTable table = new IndexTable();
		table.count = reader.readInt();
		// Only the low 16 bits are kept as the count.
		table.count &= 65535;
		if (table.count == 0) {

			table.data = new byte[0];
			table.offsets = new int[0];
			return table;

		}

		// The offset size is read first, then count plus one offsets of that width.
		table.offsets = reader.readOffsets(reader.readUShort(), table.count + 1);
		checkOffsets(table.offsets, table.count);
		// The data length is the last offset minus one because offsets are one-based.
		table.data = reader.readBytes(table.offsets[table.count] - 1);
		return table;

	}

	private static void checkOffsets(int[] offsets, int count) {

		// Rejects offsets that are missing, too few, start below 1 or decrease. Equal neighbours
		// are allowed and give empty items.
		if (offsets == null || offsets.length < count + 1 || offsets[0] < 1) {
			throw new IllegalStateException("Invalid CFF INDEX data.");
		}

		for (int i = 0; i < count; i++) {
			if (offsets[i + 1] < offsets[i]) {
				throw new IllegalStateException("Invalid CFF INDEX data.");
			}
		}

	}

	public void write(OffsetWriter writer) throws Exception {

		writer.writeUShort(this.count);
		if (this.count == 0) {
			return ;
		}

		// The offset width depends only on the data length; see offSize.
		short size = offSize(this.data.length);
		writer.writeSmallOffset(size);
		writer.writeOffsets(this.offsets, size);
		writer.writeBytes(this.data);

	}

	public static int sizeOf(int count, int dataLength) {

		if (count == 0) {
			return 2;
		}

		// The size is 2 count bytes, 1 offset-size byte, count+1 offsets and the data. Two items
		// with 7 data bytes give 3 + 1*3 + 7 = 13.
		return 3 + offSize(dataLength) * (count + 1) + dataLength;

	}

	private static short offSize(int length) {

		// The largest offset is length + 1, so that value picks the byte width: length 255 gives
		// 256 and needs 2 bytes.
		int value = length + 1;
		if (value < 256) {
			return 1;
		}
		else if (value < 65536) {
			return 2;
		}
		else if (value < 16777216) {
			return 3;
		}
		else {
			return 4;
		}

	}

	public int byteSize() {
		return sizeOf(this.count, this.data.length);
	}

	public int getCount() {
		return this.count;
	}

	public byte[] getItem(int index) {

		if (index < 0 || index >= this.count) {
			throw new IllegalArgumentException("Parameter name: index");
		}

		// Converts the one-based offset to an index into data; the length is the gap to the next
		// offset.
		int start = this.offsets[index] - 1;
		int length = this.offsets[index + 1] - this.offsets[index];
		byte[] bs = new byte[length];
		for (int i = 0; i < length; i++) {
			bs[i] = this.data[start + i];
		}

		return bs;

	}

}
