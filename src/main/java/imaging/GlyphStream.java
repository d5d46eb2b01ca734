/*
 * Writes shape edge records bit by bit into the document's data stream and tracks the pen position
 * so callers can compute relative deltas. A moveto is absolute and resets the position, while
 * linetos and curves add their deltas to it. The style-change records (open, write) and the end
 * record (close) carry no coordinates and leave the position unchanged.
 */
package imaging;

class GlyphStream extends FontSourceHolder {
	
	private int x;
	private int y;

	public GlyphStream(SwfDocument context) {
		super(context);
	}

	public void close() throws Exception {
		getSourceData().writeFlag(false, false); // typeFlag
		getSourceData().writeUnsignedBits(0, 5, true);
	}

	public void writeMoveTo(int newX, int newY) throws Exception {
		getSourceData().writeFlag(false, false); // typeFlag
		getSourceData().writeFlag(false, false); // stateNewStyles
		getSourceData().writeFlag(false, false); // stateLineStyle
		getSourceData().writeFlag(false, false); // stateFillStyle1
		getSourceData().writeFlag(false, false); // stateFillStyle0
		getSourceData().writeFlag(true, false); // stateMoveTo

		// Both coordinates share one field width, taken from bitsRequired over both values and
		// stored in a five-bit count.
		int bits = BitStreamWriter.bitsRequired(new int[] { newX, newY });
		getSourceData().writeUnsignedBits(bits, 5, false);
		getSourceData().writeSignedInt(newX, bits, false);
		getSourceData().writeSignedInt(newY, bits, false);
		x = newX;
		y = newY;
	}

	public void writeCurveTo(int a, int b, int c, int d) throws Exception {
		getSourceData().writeFlag(true, false); // typeFlag
		getSourceData().writeFlag(false, false); // isStraight

		int bits = BitStreamWriter.bitsRequired(new int[] { a, b, c, d });
		// Edge records store the width minus two in four bits, so the count fits only while bits
		// is between 2 and 17.
		getSourceData().writeUnsignedBits(bits - 2, 4, false);

		getSourceData().writeSignedInt(a, bits, false);
		getSourceData().writeSignedInt(b, bits, false);
		getSourceData().writeSignedInt(c, bits, false);
		getSourceData().writeSignedInt(d, bits, false);

		// The control delta (a, b) and the anchor delta (c, d) together move the pen to the
		// curve's end.
		x += a + c;
		y += b + d;
	}

	public void writeLineTo(int newX, int newY) throws Exception {
		if (newX == 0 && newY == 0)
			return;

		getSourceData().writeFlag(true, false); // typeFlag
		getSourceData().writeFlag(true, false); // isStraight

		int bits = BitStreamWriter.bitsRequired(new int[] { newX, newY });
		getSourceData().writeUnsignedBits(bits - 2, 4, false);

		// A line with both deltas nonzero is general and stores both. Otherwise a flag tells
		// vertical (x zero) from horizontal, and only the nonzero delta is written; e.g. (0, 5)
		// writes general false, vertical true, then 5.
		boolean general = (newX != 0 && newY != 0);
		boolean vertical = (newX == 0);
		getSourceData().writeFlag(general, false);
		if (!general)
			getSourceData().writeFlag(vertical, false);
		if(newX != 0)
			getSourceData().writeSignedInt(newX, bits, false);
		if(newY != 0)
			getSourceData().writeSignedInt(newY, bits, false);
		x += newX;
		y += newY;
	}

	public void write() throws Exception {
		getSourceData().writeFlag(false, false); // typeFlag
		getSourceData().writeFlag(false, false); // stateNewStyles
		getSourceData().writeFlag(true, false); // stateLineStyle
		getSourceData().writeFlag(false, false); // stateFillStyle1
		getSourceData().writeFlag(false, false); // stateFillStyle0
		getSourceData().writeFlag(false, false); // stateMoveTo
		getSourceData().writeUnsignedBits(1, 1, false);
	}

	public void open() throws Exception {
		getSourceData().writeFlag(false, false); // typeFlag
		getSourceData().writeFlag(false, false); // stateNewStyles
		getSourceData().writeFlag(false, false); // stateLineStyle
		getSourceData().writeFlag(false, false); // stateFillStyle1
		getSourceData().writeFlag(true, false); // stateFillStyle0
		getSourceData().writeFlag(false, false); // stateMoveTo
		getSourceData().writeUnsignedBits(1, 1, false);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

}
