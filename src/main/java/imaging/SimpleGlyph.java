package imaging;

/**
 * A simple (contour) glyph rebuilt from transformed glyph data; write gives its TrueType glyf
 * form: header, contour end points, instructions, then flags and coordinate deltas.
 */
class SimpleGlyph extends GlyphHeader {
	public GlyphPoint[] points;
	public byte[] instructions;

	/** Sets the bounding box from the absolute point positions. */
	void computeBounds() {
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
		for (GlyphPoint p : points) {
			minX = Math.min(minX, p.x);
			minY = Math.min(minY, p.y);
			maxX = Math.max(maxX, p.x);
			maxY = Math.max(maxY, p.y);
		}
		// glyf stores the box as 16-bit values, so positions are narrowed to short.
		xMin = (short) minX;
		yMin = (short) minY;
		xMax = (short) maxX;
		yMax = (short) maxY;
	}

	@Override
	public void write(CodeWriter w) throws Exception {
		super.write(w);
		// Points of one contour share its end point index, so each change starts a new contour.
		int last = -1;
		for (GlyphPoint p : points) {
			// This relies on points being grouped by contour, in order. A contour whose points are
			// split apart would be written twice.
			if (p.contourEnd != last) {
				w.writeShort(p.contourEnd);
				last = p.contourEnd;
			}
		}
		w.writeShort(instructions.length);
		w.writeBytes(instructions, 0, instructions.length);
		// There is one flag byte per point and no repeat flag. Bit 0 marks an on-curve point,
		// 0x02/0x04 a one-byte x/y delta, and 0x10/0x20 either "same" or a positive one-byte
		// delta.
		for (GlyphPoint p : points)
			w.writeByte((byte) ((p.onCurve ? 1 : 0) | deltaFlag(p.dx, 0x02, 0x10) | deltaFlag(p.dy, 0x04, 0x20)));
		// All x deltas come first, then all y deltas, matching the flag order that readers expect.
		for (GlyphPoint p : points)
			writeDelta(w, p.dx);
		for (GlyphPoint p : points)
			writeDelta(w, p.dy);
	}

	/** A zero delta is "same" and takes no bytes; below 256 one byte, its sign in the flag. */
	private static int deltaFlag(short delta, int shortBit, int sameBit) {
		// For example, dx = -5 gives 0x02 with 0x10 clear, then byte 5. dx = 300 gives 0 and a
		// 16-bit value. dx = 0 gives 0x10 and no bytes.
		if (delta == 0)
			return sameBit;
		if (Math.abs(delta) < 256)
			return shortBit | (delta > 0 ? sameBit : 0);
		return 0;
	}

	private static void writeDelta(CodeWriter w, short delta) throws Exception {
		if (delta == 0)
			return;
		if (Math.abs(delta) < 256)
			w.writeByte((byte) Math.abs(delta));
		else
			w.writeShort(delta);
	}
}
