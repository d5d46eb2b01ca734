/*
 * The list operations append, insertArray, removeAt, get and toArray work on count and ignore
 * position. The stream operations read, write, seek and setLength move position and can change
 * count. Both kinds share one backing array, which ensureCapacity grows.
 */
package imaging;

/**
 * Growable byte list; only the first count bytes of buffer are valid, the rest is spare capacity.
 * As a stream it reads and writes at position, and writing past count grows the list.
 */
public class ByteBuffer2 extends ByteSink {
	public static ByteBuffer2 create() {
		// Starts with room for 16 bytes before the first growth.
		return new ByteBuffer2(16);
	}

	public ByteBuffer2() {
		buffer = EMPTY;
	}

	public ByteBuffer2(int capacity) {
		ByteStreamUtil.checkNonNegative(capacity, "capacity");
		buffer = new byte[capacity];
	}

	/** A stream over data itself, at position 0: writes within its length land in data. */
	public ByteBuffer2(byte[] data) {
		buffer = data;
		count = data.length;
	}

	/**
	 * Copies the slice, so later writes do not touch data.
	 */
	public ByteBuffer2(byte[] data, int offset, int length) {
		buffer = new byte[length];
		System.arraycopy(data, offset, buffer, 0, length);
		count = length;
	}

	public void append(byte b) {
		ensureCapacity(count + 1);
		buffer[count++] = b;
	}

	public void appendArray(byte[] array) {
		insertArray(count, array);
	}

	private void checkIndex(int index) {
		// Valid indexes run from 0 to count-1, so an empty list rejects every index.
		ByteStreamUtil.rangeCheck(index, 0, count - 1, "index");
	}

	private void checkPosition(int index) {
		// Unlike checkIndex, this also allows count itself, which is where appendArray inserts.
		ByteStreamUtil.rangeCheck(index, 0, count, "index");
	}

	private void checkRange(int index, int cnt) {
		ByteStreamUtil.checkNonNegative(index, "index");
		ByteStreamUtil.checkNonNegative(cnt, "count");
		// Rejects a range that ends past the valid bytes. For example, with count 5, index 3 and
		// cnt 3 fail.
		if (index + cnt > count)
			throw new IllegalArgumentException(
					"The given index or/and count specify an invalid offset length.");
	}

	public void copyTo(int index, byte[] dest, int destIndex, int cnt) {
		checkRange(index, cnt);
		System.arraycopy(buffer, index, dest, destIndex, cnt);
	}

	private void ensureCapacity(int min) {
		if (buffer.length >= min)
			return;

		// Doubles the array, or starts at 4 from empty, and jumps straight to min when doubling is
		// not enough. For example, 16 needing 17 becomes 32, and 16 needing 100 becomes 100.
		int newLength = buffer.length == 0 ? 4 : buffer.length * 2;
		if (newLength < min)
			newLength = min;
		setCapacity(newLength);
	}

	public void insertArray(int index, byte[] array) {
		java.util.Objects.requireNonNull(array, "array");
		insertRange(index, array, array.length);
	}

	private void insertRange(int index, byte[] array, int len) {
		checkPosition(index);
		if (len == 0)
			return;

		ensureCapacity(count + len);
		// Shifts the tail right by len to open a gap at index.
		if (index < count)
			System.arraycopy(buffer, index, buffer, index + len, count - index);
		// When the array passed is the backing array itself, its bytes were just shifted. The
		// front part and the moved tail are therefore copied into the gap, not the array's first
		// len bytes.
		if (buffer == array) {
			System.arraycopy(buffer, 0, buffer, index, index);
			System.arraycopy(buffer, index + len, buffer, index * 2, count
					- index);
		} else
			System.arraycopy(array, 0, buffer, index, len);
		count += len;
	}

	public void removeAt(int index) {
		checkIndex(index);
		count--;
		if (index < count)
			System.arraycopy(buffer, index + 1, buffer, index, count - index);

		// Clears the vacated last slot.
		buffer[count] = DEFAULT_BYTE;
	}

	/** Writes the whole list to stream, whatever the position. */
	public void writeTo(ByteSink stream) throws Exception {
		stream.write(buffer, 0, count);
	}

	public byte[] toArray() {
		byte[] result = new byte[count];
		System.arraycopy(buffer, 0, result, 0, count);
		return result;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i != 0)
				TextBuilders.appendIfNotNull(builder, " ");
			builder.append(buffer[i]);
		}

		return builder.toString();
	}

	public void setCapacity(int capacity) {
		// An unchanged capacity returns before the negativity check.
		if (capacity == buffer.length)
			return;

		ByteStreamUtil.checkNonNegative(capacity, "value");
		if (capacity < count)
			throw new IllegalArgumentException(
					"The specified capacity is less than the current size.\r\nParameter name: value");

		if (capacity > 0) {
			byte[] newBuffer = new byte[capacity];
			if (count > 0)
				System.arraycopy(buffer, 0, newBuffer, 0, count);
			buffer = newBuffer;
		} else
			buffer = EMPTY;
	}

	public int size() {
		return count;
	}

	public byte get(int index) {
		checkIndex(index);
		return buffer[index];
	}

	public boolean canRead() {
		return true;
	}

	public boolean canWrite() {
		return true;
	}

	public int read(byte[] dest, int offset, int length) {
		// Copies only the bytes between position and count. A position at or past count returns 0.
		int n = Math.max(0, Math.min(length, count - position));
		if (n == 0)
			return 0;
		System.arraycopy(buffer, position, dest, offset, n);
		position += n;
		return n;
	}

	public void write(byte[] source, int offset, int length) {
		// A position past count leaves the bytes in between inside the list. For example, with
		// count 4 and position 6, writing 2 bytes makes count 8.
		ensureCapacity(position + length);
		System.arraycopy(source, offset, buffer, position, length);
		position += length;
		if (position > count)
			count = position;
	}

	public long seek(long offset, int origin) {
		// Origin 0 counts from the start, 1 from the current position, and any other value from
		// count. For example, with count 10, seek(-2, 2) lands on 8.
		long base = origin == 0 ? 0 : origin == 1 ? position : count;
		setPosition(base + offset);
		return position;
	}

	/** Cuts the bytes past length, or adds zero bytes up to it. */
	public void setLength(long length) {
		int newCount = (int) length;
		ensureCapacity(newCount);
		if (newCount < count)
			java.util.Arrays.fill(buffer, newCount, count, DEFAULT_BYTE);
		count = newCount;
		if (position > count)
			position = count;
	}

	public long position() {
		return position;
	}

	public void setPosition(long value) {
		if (value < 0)
			throw new IllegalArgumentException("The position must not be negative.");
		// A position past count is allowed here: reads then return 0, and writes extend the list.
		position = (int) value;
	}

	public long length() {
		return count;
	}

	/** Writes go straight into the list, so nothing waits to be passed on. */
	public void flush() {
	}

	/** The bytes stay readable through toArray after close. */
	public void close() {
	}

	private byte[] buffer;
	private int count;
	private int position;

	private static byte[] EMPTY = new byte[0];
	private static byte DEFAULT_BYTE;
}
