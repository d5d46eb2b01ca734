/*
 * Decodes one point's flag byte and the bytes after it into an on-curve flag and x and y deltas. A
 * clear high bit in the flag marks the point as on-curve, and the low seven bits pick one of the
 * 128 rows of the static table. Each row gives the byte count including the flag, the bit widths
 * read for x and then y, the biases added to them and the signs multiplied in. Rows are only built
 * inside that table.
 */
package imaging;

class TableEntry
{
	private TableEntry(int glyphFlags, int xDeltaBits, int yDeltaBits,
		int xDeltaBias, int yDeltaBias, int xDeltaSign, int yDeltaSign)
	{
		this.sampleCount = glyphFlags;
		this.firstOffset = xDeltaBits;
		this.secondSize = yDeltaBits;
		this.firstBias = xDeltaBias;
		this.secondBias = yDeltaBias;
		this.firstScale = xDeltaSign;
		this.secondScale = yDeltaSign;
	}

	public static void applyEntry(CodeReader fin, byte glyphFlags,
		GlyphPointRecord newPt) throws Exception
	{
		// Masking turns the signed byte into 0..255, so the index stays within 0..127 and always
		// lands in the 128-row table.
		int val = glyphFlags & 0xff;
		newPt.onCurve = ((val & 0x80) == 0);
		int index = val & 0x7f;
		TableEntry e = TableEntry.entries[index];

		// The flag arrives as a parameter, so only sampleCount - 1 bytes remain to be read; a
		// count of 2, for example, gives one byte shared by both deltas.
		byte[] bytes = fin.readBytes(e.sampleCount - 1);
		ByteBuffer2 bis = new ByteBuffer2(bytes);
		try
		{
			BitReader br = new BitReader(bis, true);

			// firstOffset and secondSize hold the bit widths read for x and y. A row with width 0
			// for one axis also has sign 0 there, so that delta is 0 whatever the read returns.
			long xDelta = br.readBits(e.firstOffset);
			long yDelta = br.readBits(e.secondSize);

			// Each delta is sign times (bits + bias): flag 0x15 picks row 21 (2, 4, 4, 1, 1, 1,
			// -1), so x bits 3 give dx = 4 and y bits 5 give dy = -6.
			long totalXDeltaLong = e.firstScale * (xDelta + e.firstBias) ;
			int totalXDelta = (int) totalXDeltaLong;
			newPt.dx = (short) totalXDelta;

			long totalYDeltaLong = e.secondScale * (yDelta + e.secondBias)  ;
			int totalYDelta = (int) totalYDeltaLong;
			newPt.dy = (short) totalYDelta;
		}
		finally
		{
			if (bis != null)
			{
				bis.close();
			}
		}
	}

	/**
	 * Total bytes for the point, flag included.
	 */
	private int sampleCount;
	/**
	 * Bit width of the x delta.
	 */
	private int firstOffset;
	/**
	 * Bit width of the y delta.
	 */
	private int secondSize;
	/**
	 * Added to the raw x bits before the sign is applied.
	 */
	private int firstBias;
	/**
	 * Added to the raw y bits before the sign is applied.
	 */
	private int secondBias;
	/**
	 * Sign of dx: -1 or 1, or 0 when no x bits are read.
	 */
	private int firstScale;
	/**
	 * Sign of dy: -1 or 1, or 0 when no y bits are read.
	 */
	private int secondScale;

	/**
	 * Row order: rows 0-9 are y only, with 8 bits, biases 0 to 1024 in steps of 256 and the sign
	 * alternating -1 then 1. Rows 10-19 do the same for x. Rows 20-83 use 4 bits each, with x and
	 * y biases taken from 1, 17, 33 and 49. Rows 84-119 use 8 bits each, with biases 1, 257 and
	 * 513. Rows 120-123 use 12 bits each and rows 124-127 use 16 bits each. Within each bias pair
	 * the signs run (-1,-1), (1,-1), (-1,1), (1,1), x first, so flag 0x58 picks row 88, where dx =
	 * -(x+1) and dy = -(y+257).
	 */
	private static TableEntry[] entries = new TableEntry[]
			{
					new TableEntry( 2, 0, 8, 0, 0, 0, -1 ),
					new TableEntry( 2, 0, 8, 0, 0, 0, 1 ),
					new TableEntry( 2, 0, 8, 0, 256, 0, -1 ),
					new TableEntry( 2, 0, 8, 0, 256, 0, 1 ),
					new TableEntry( 2, 0, 8, 0, 512, 0, -1 ),
					new TableEntry( 2, 0, 8, 0, 512, 0, 1 ),
					new TableEntry( 2, 0, 8, 0, 768, 0, -1 ),
					new TableEntry( 2, 0, 8, 0, 768, 0, 1 ),
					new TableEntry( 2, 0, 8, 0, 1024, 0, -1 ),
					new TableEntry( 2, 0, 8, 0, 1024, 0, 1 ),
					new TableEntry( 2, 8, 0, 0, 0, -1, 0 ),
					new TableEntry( 2, 8, 0, 0, 0, 1, 0 ),
					new TableEntry( 2, 8, 0, 256, 0, -1, 0 ),
					new TableEntry( 2, 8, 0, 256, 0, 1, 0 ),
					new TableEntry( 2, 8, 0, 512, 0, -1, 0 ),
					new TableEntry( 2, 8, 0, 512, 0, 1, 0 ),
					new TableEntry( 2, 8, 0, 768, 0, -1, 0 ),
					new TableEntry( 2, 8, 0, 768, 0, 1, 0 ),
					new TableEntry( 2, 8, 0, 1024, 0, -1, 0 ),
					new TableEntry( 2, 8, 0, 1024, 0, 1, 0 ),
					new TableEntry( 2, 4, 4, 1, 1, -1, -1 ),
					new TableEntry( 2, 4, 4, 1, 1, 1, -1 ),
					new TableEntry( 2, 4, 4, 1, 1, -1, 1 ),
					new TableEntry( 2, 4, 4, 1, 1, 1, 1 ),
					new TableEntry( 2, 4, 4, 1, 17, -1, -1 ),
					new TableEntry( 2, 4, 4, 1, 17, 1, -1 ),
					new TableEntry( 2, 4, 4, 1, 17, -1, 1 ),
					new TableEntry( 2, 4, 4, 1, 17, 1, 1 ),
					new TableEntry( 2, 4, 4, 1, 33, -1, -1 ),
					new TableEntry( 2, 4, 4, 1, 33, 1, -1 ),
					new TableEntry( 2, 4, 4, 1, 33, -1, 1 ),
					new TableEntry( 2, 4, 4, 1, 33, 1, 1 ),
					new TableEntry( 2, 4, 4, 1, 49, -1, -1 ),
					new TableEntry( 2, 4, 4, 1, 49, 1, -1 ),
					new TableEntry( 2, 4, 4, 1, 49, -1, 1 ),
					new TableEntry( 2, 4, 4, 1, 49, 1, 1 ),
					new TableEntry( 2, 4, 4, 17, 1, -1, -1 ),
					new TableEntry( 2, 4, 4, 17, 1, 1, -1 ),
					new TableEntry( 2, 4, 4, 17, 1, -1, 1 ),
					new TableEntry( 2, 4, 4, 17, 1, 1, 1 ),
					new TableEntry( 2, 4, 4, 17, 17, -1, -1 ),
					new TableEntry( 2, 4, 4, 17, 17, 1, -1 ),
					new TableEntry( 2, 4, 4, 17, 17, -1, 1 ),
					new TableEntry( 2, 4, 4, 17, 17, 1, 1 ),
					new TableEntry( 2, 4, 4, 17, 33, -1, -1 ),
					new TableEntry( 2, 4, 4, 17, 33, 1, -1 ),
					new TableEntry( 2, 4, 4, 17, 33, -1, 1 ),
					new TableEntry( 2, 4, 4, 17, 33, 1, 1 ),
					new TableEntry( 2, 4, 4, 17, 49, -1, -1 ),
					new TableEntry( 2, 4, 4, 17, 49, 1, -1 ),
					new TableEntry( 2, 4, 4, 17, 49, -1, 1 ),
					new TableEntry( 2, 4, 4, 17, 49, 1, 1 ),
					new TableEntry( 2, 4, 4, 33, 1, -1, -1 ),
					new TableEntry( 2, 4, 4, 33, 1, 1, -1 ),
					new TableEntry( 2, 4, 4, 33, 1, -1, 1 ),
					new TableEntry( 2, 4, 4, 33, 1, 1, 1 ),
					new TableEntry( 2, 4, 4, 33, 17, -1, -1 ),
					new TableEntry( 2, 4, 4, 33, 17, 1, -1 ),
					new TableEntry( 2, 4, 4, 33, 17, -1, 1 ),
					new TableEntry( 2, 4, 4, 33, 17, 1, 1 ),
					new TableEntry( 2, 4, 4, 33, 33, -1, -1 ),
					new TableEntry( 2, 4, 4, 33, 33, 1, -1 ),
					new TableEntry( 2, 4, 4, 33, 33, -1, 1 ),
					new TableEntry( 2, 4, 4, 33, 33, 1, 1 ),
					new TableEntry( 2, 4, 4, 33, 49, -1, -1 ),
					new TableEntry( 2, 4, 4, 33, 49, 1, -1 ),
					new TableEntry( 2, 4, 4, 33, 49, -1, 1 ),
					new TableEntry( 2, 4, 4, 33, 49, 1, 1 ),
					new TableEntry( 2, 4, 4, 49, 1, -1, -1 ),
					new TableEntry( 2, 4, 4, 49, 1, 1, -1 ),
					new TableEntry( 2, 4, 4, 49, 1, -1, 1 ),
					new TableEntry( 2, 4, 4, 49, 1, 1, 1 ),
					new TableEntry( 2, 4, 4, 49, 17, -1, -1 ),
					new TableEntry( 2, 4, 4, 49, 17, 1, -1 ),
					new TableEntry( 2, 4, 4, 49, 17, -1, 1 ),
					new TableEntry( 2, 4, 4, 49, 17, 1, 1 ),
					new TableEntry( 2, 4, 4, 49, 33, -1, -1 ),
					new TableEntry( 2, 4, 4, 49, 33, 1, -1 ),
					new TableEntry( 2, 4, 4, 49, 33, -1, 1 ),
					new TableEntry( 2, 4, 4, 49, 33, 1, 1 ),
					new TableEntry( 2, 4, 4, 49, 49, -1, -1 ),
					new TableEntry( 2, 4, 4, 49, 49, 1, -1 ),
					new TableEntry( 2, 4, 4, 49, 49, -1, 1 ),
					new TableEntry( 2, 4, 4, 49, 49, 1, 1 ),
					new TableEntry( 3, 8, 8, 1, 1, -1, -1 ),
					new TableEntry( 3, 8, 8, 1, 1, 1, -1 ),
					new TableEntry( 3, 8, 8, 1, 1, -1, 1 ),
					new TableEntry( 3, 8, 8, 1, 1, 1, 1 ),
					new TableEntry( 3, 8, 8, 1, 257, -1, -1 ),
					new TableEntry( 3, 8, 8, 1, 257, 1, -1 ),
					new TableEntry( 3, 8, 8, 1, 257, -1, 1 ),
					new TableEntry( 3, 8, 8, 1, 257, 1, 1 ),
					new TableEntry( 3, 8, 8, 1, 513, -1, -1 ),
					new TableEntry( 3, 8, 8, 1, 513, 1, -1 ),
					new TableEntry( 3, 8, 8, 1, 513, -1, 1 ),
					new TableEntry( 3, 8, 8, 1, 513, 1, 1 ),
					new TableEntry( 3, 8, 8, 257, 1, -1, -1 ),
					new TableEntry( 3, 8, 8, 257, 1, 1, -1 ),
					new TableEntry( 3, 8, 8, 257, 1, -1, 1 ),
					new TableEntry( 3, 8, 8, 257, 1, 1, 1 ),
					new TableEntry( 3, 8, 8, 257, 257, -1, -1 ),
					new TableEntry( 3, 8, 8, 257, 257, 1, -1 ),
					new TableEntry( 3, 8, 8, 257, 257, -1, 1 ),
					new TableEntry( 3, 8, 8, 257, 257, 1, 1 ),
					new TableEntry( 3, 8, 8, 257, 513, -1, -1 ),
					new TableEntry( 3, 8, 8, 257, 513, 1, -1 ),
					new TableEntry( 3, 8, 8, 257, 513, -1, 1 ),
					new TableEntry( 3, 8, 8, 257, 513, 1, 1 ),
					new TableEntry( 3, 8, 8, 513, 1, -1, -1 ),
					new TableEntry( 3, 8, 8, 513, 1, 1, -1 ),
					new TableEntry( 3, 8, 8, 513, 1, -1, 1 ),
					new TableEntry( 3, 8, 8, 513, 1, 1, 1 ),
					new TableEntry( 3, 8, 8, 513, 257, -1, -1 ),
					new TableEntry( 3, 8, 8, 513, 257, 1, -1 ),
					new TableEntry( 3, 8, 8, 513, 257, -1, 1 ),
					new TableEntry( 3, 8, 8, 513, 257, 1, 1 ),
					new TableEntry( 3, 8, 8, 513, 513, -1, -1 ),
					new TableEntry( 3, 8, 8, 513, 513, 1, -1 ),
					new TableEntry( 3, 8, 8, 513, 513, -1, 1 ),
					new TableEntry( 3, 8, 8, 513, 513, 1, 1 ),
					new TableEntry( 4, 12, 12, 0, 0, -1, -1 ),
					new TableEntry( 4, 12, 12, 0, 0, 1, -1 ),
					new TableEntry( 4, 12, 12, 0, 0, -1, 1 ),
					new TableEntry( 4, 12, 12, 0, 0, 1, 1 ),
					new TableEntry( 5, 16, 16, 0, 0, -1, -1 ),
					new TableEntry( 5, 16, 16, 0, 0, 1, -1 ),
					new TableEntry( 5, 16, 16, 0, 0, -1, 1 ),
					new TableEntry( 5, 16, 16, 0, 0, 1, 1 ),
			};
}
