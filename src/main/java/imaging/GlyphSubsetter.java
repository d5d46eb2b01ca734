/*
 * Subsets glyph data addressed by an offset table: loadTable parses the source offsets, a writer
 * step copies the chosen glyphs into firstGlyph while recording new offsets, and finishTable
 * serializes those offsets into primaryGlyph. rewrite keeps every original slot but copies only
 * glyphs reachable from the map, components of composite glyphs included; rewriteCounted renumbers
 * glyphs densely, rewrites component references to the new numbers and writes each glyph's
 * horizontal metrics into secondGlyph. extractGlyph instead decodes outlines, recursing through
 * composites, into one GlyphPathBuilder per map entry. All of them share the input position, which
 * each glyph read seeks explicitly, and loadTable must run first.
 */
package imaging;

import java.util.HashSet;
import java.util.Set;

class GlyphSubsetter {
	private CodeReader input;
	/**
	 * Glyph indices on the current copyGlyph call chain; a repeat means a composite reaches
	 * itself, and decoding stops with an exception.
	 */
	private final Set<Integer> glyphsInProgress = new HashSet<>();

	ByteBuffer2 getPrimaryGlyph() {
		return primaryGlyph;
	}

	/**
	 * Serialized new offset table, set by finishTable.
	 */
	private ByteBuffer2 primaryGlyph;
	ByteBuffer2 getFirstGlyph() {
		return firstGlyph;
	}

	/**
	 * Copied glyph bytes whose positions the new offset table records.
	 */
	private ByteBuffer2 firstGlyph;
	ByteBuffer2 getSecondGlyph() {
		return secondGlyph;
	}

	/**
	 * Horizontal metrics written alongside the glyphs; only writeGlyphs fills it.
	 */
	private ByteBuffer2 secondGlyph;

	/**
	 * Offset width flag, passed both when reading the source offset table and when creating the
	 * new one.
	 */
	private boolean longOffsets;
	private LocaTable locaTable;
	private LocaTable newLocaTable;
	GlyphSubsetter(CodeReader builder, boolean expand) {
		input = builder;
		longOffsets = expand;
	}

	/**
	 * The map passed in is replaced by its closure over composite components before copying, so
	 * the components of kept glyphs are kept too.
	 */
	void rewrite(TableRecord lc, TableRecord gl, CharsetMap m) throws Exception {
		loadTable(lc);
		m = remapIndices(m, gl);
		writeLocaTable(gl, m);
		finishTable();
	}

	private CharsetMap remapIndices(CharsetMap m, TableRecord gl) throws Exception {
		CharsetMap m2 = new CharsetMap();
		for (int i = 0; i < m.size(); i++) {
			int idx = m.keyAt(i);
			collectComponent(idx, m2, gl);
		}
		return m2;
	}

	/**
	 * Marks idx before recursing, so a glyph reached twice, even through a cycle, is visited once.
	 * Indices outside the offsets table are skipped rather than rejected: n glyphs have n + 1
	 * offsets, so the last valid index is size - 2. A zero-length glyph has no data and no
	 * components.
	 */
	private void collectComponent(int idx, CharsetMap m2, TableRecord gl) throws Exception {
		if (m2.containsKey(idx)) {
			return;
		}
		else if (idx < 0 || idx > locaTable.getOffsets().size() - 2) {
			return;
		}
		m2.put(idx, idx);
		if (locaTable.getOffsets().get(idx + 1) - locaTable.getOffsets().get(idx) == 0) {
			return;
		}
		this.input.getInput().seek((gl.offset & 0xffffffffL) + locaTable.getOffsets().get(idx));
		// A positive first short marks a glyph without components; otherwise the remaining 8
		// header bytes are skipped to reach the component records.
		if (this.input.readShortLittleEndian() > 0) {
			return;
		}
		input.readBytes(8);
		ContourEndPoints cr = new ContourEndPoints();
		int flg;
		// Each component record is flags, a glyph index, then flagsSize(flg) bytes of arguments,
		// and bit 32 of the flags says another record follows. Recursion waits until all records
		// are read because it moves the shared input position.
		do {
			flg = input.readIntLittleEndian() & 0xffff;
			int cmp = input.readIntLittleEndian() & 0xffff;
			input.readBytes(flagsSize(flg));
			cr.add(cmp);
		}
		while ((flg & 32) != 0);
		for (int i = 0; i < cr.size(); i++) {
			int idx2 = cr.get(i);
			collectComponent(idx2, m2, gl);
		}
	}

	private void writeLocaTable(TableRecord gl, CharsetMap m) throws Exception {
		newLocaTable = new LocaTable(longOffsets);
		firstGlyph = new ByteBuffer2();
		CodeWriter w = new CodeWriter(firstGlyph);
		// Every original index gets an offset before the keep check, so dropped or empty glyphs
		// get a zero-length slot and later indices keep their numbers. Keeping only glyph 1 of
		// lengths 10, 20 and 30 gives offsets 0, 0, 20, 20.
		for (int i = 0; i < locaTable.getOffsets().size() - 1; i++) {
			newLocaTable.getOffsets().add((int)w.getOutput().position());
			if (!(m.containsKey(i))) {
				continue;
			}
			this.input.getInput().seek((gl.offset & 0xffffffffL) + locaTable.getOffsets().get(i));
			int len = locaTable.getOffsets().get(i + 1) - locaTable.getOffsets().get(i);
			if (len == 0) {
				continue;
			}
			byte[] b1 = this.input.readBytes(len);
			w.writeAllBytes(b1);
		}
		// The closing offset gives the last glyph its length.
		newLocaTable.getOffsets().add((int)w.getOutput().position());
	}

	int rewriteCounted(TableRecord lc, TableRecord gl, HorizontalMetricsTable2 hMetrics, CharsetMap hmap) throws Exception {
		loadTable(lc);
		writeGlyphs(gl, hMetrics, hmap);
		finishTable();
		// Offsets hold one more entry than glyphs, so this is the number of glyphs written.
		return newLocaTable.getOffsets().size() - 1;
	}

	DictStore extractGlyph(TableRecord lc, TableRecord gl, CharsetMap m, int unitsPerEm) throws Exception {
		loadTable(lc);
		DictStore d = new DictStore();
		// Entries are decoded in the inverted map's order, each builder keyed by its position i
		// and fed the glyph whose index is the corresponding key of m.
		CharsetMap m2 = invertMap(m);
		for (int i = 0; i < m2.size(); i++) {
			GlyphPathBuilder pb = new GlyphPathBuilder(unitsPerEm);
			copyGlyph((int) m2.valueAt(i), gl, pb, null);
			d.put(i, pb);
		}
		return d;
	}

	private void copyGlyph(int idx, TableRecord gl, GlyphPathBuilder pb, Matrix m) throws Exception {
		// Unlike collectComponent, an out-of-range index is an error here, and a zero-length glyph
		// adds nothing. The index is removed in finally, so the same glyph can still appear again
		// as a sibling component.
		if (idx < 0 || idx > locaTable.getOffsets().size() - 2) {
			throw new IllegalArgumentException("Glyph index out of range: " + idx);
		}
		if (locaTable.getOffsets().get(idx + 1) - locaTable.getOffsets().get(idx) == 0) {
			return;
		}
		if (!glyphsInProgress.add(idx)) {
			throw new IllegalStateException("Composite glyph refers to itself: " + idx);
		}
		try {
			this.input.getInput().seek((gl.offset & 0xffffffffL) + locaTable.getOffsets().get(idx));
			// The first short is only peeked: stepping back 2 bytes lets the composite or simple
			// reader parse the header from its start, and a negative value selects the composite
			// path.
			short h1 = this.input.readShortLittleEndian();
			this.input.getInput().setPosition(this.input.getInput().position() - 2);
			if (m == null) {
				m = new Matrix();
			}
			if (h1 < 0) {
				copyCompositeGlyph(pb, gl, m);
			}
			else {
				copySimpleGlyph(pb, m);
			}
		}
		finally {
			glyphsInProgress.remove(idx);
		}
	}

	private void copyCompositeGlyph(GlyphPathBuilder pb, TableRecord gl, Matrix m) throws Exception {
		// Skips the count, keeps the next two header shorts for the outline origin set at the end,
		// and skips two more.
		input.readShortLittleEndian();
		short xm1 = input.readShortLittleEndian();
		short xm2 = input.readShortLittleEndian();
		input.readShortLittleEndian();
		input.readShortLittleEndian();
		int lastIdx = -1;
		// Each component works on a copy of the matrix on top of the stack, so the parent's matrix
		// is never changed. When an index repeats the one just before it, the previous component's
		// matrix is popped first, so the repeat starts from the matrix below it instead of
		// compounding both.
		ReversedStack st = new ReversedStack();
		st.push(m);
		int flg2;
		do {
			flg2 = input.readIntLittleEndian() & 0xffff;
			int cmp2 = input.readIntLittleEndian() & 0xffff;
			if (cmp2 == lastIdx && st.getCount() > 1) {
				st.pop();
			}
			Matrix m2 = (Matrix) st.peek();
			m2 = m2.copy();
			lastIdx = cmp2;
			short arg1;
			short arg2;
			// Bit 1 picks 16-bit arguments over 8-bit ones and bit 2 applies them as a
			// translation; bits 8, 64 and 128 then read one, two or four F2Dot14 values, matching
			// flagsSize.
			if ((flg2 & 1) != 0) {
				arg1 = input.readShortLittleEndian();
				arg2 = input.readShortLittleEndian();
			}
			else {
				arg1 = input.readByteAsShort();
				arg2 = input.readByteAsShort();
			}
			if ((flg2 & 2) != 0) {
				m2.translate(arg1, arg2);
			}
			if ((flg2 & 8) != 0) {
				float scale = readF2Dot14();
				m2.scale(scale, scale);
			}
			else if ((flg2 & 64) != 0) {
				float scaleX = readF2Dot14();
				float scaleY = readF2Dot14();
				m2.scale(scaleX, scaleY);
			}
			else if ((flg2 & 128) != 0) {
				// the 2x2 transform is read but not applied
				readF2Dot14();
				readF2Dot14();
				readF2Dot14();
				readF2Dot14();
			}
			st.push(m2);
			// Recursion seeks to the component's own data, so the record position is saved and
			// restored before the next component is read.
			long pos = input.getInput().position();
			int composite = cmp2;
			copyGlyph(composite, gl, pb, m2);
			input.getInput().setPosition(pos);
		}
		while ((flg2 & 32) != 0);
		// When bit 256 is set on the last record, its length-prefixed instruction bytes are
		// skipped.
		if ((flg2 & 256) != 0) {
			int hintsLength = input.readIntLittleEndian() & 0xffff;
			input.readBytes(hintsLength);
		}
		pb.getOutline().setOrigin(xm1, xm2);
	}

	private void copySimpleGlyph(GlyphPathBuilder pb, Matrix m) throws Exception {
		// Reads the contour count, skips four header shorts, then reads one end point per contour.
		short cc = input.readShortLittleEndian();
		input.readShortLittleEndian();
		input.readShortLittleEndian();
		input.readShortLittleEndian();
		input.readShortLittleEndian();
		int ls = cc;
		int[] contourStartPoints = new int[ls];
		for (int i = 0; i < ls; i++) {
			contourStartPoints[i] = input.readIntLittleEndian() & 0xffff;
		}
		int pointCount = 0;
		// The point count comes out one past the end points: ends 3 and 7 give 4, then 8.
		for (int i = 0; i < contourStartPoints.length; i++) {
			pointCount = 1 + (pointCount < contourStartPoints[i] ? contourStartPoints[i] : pointCount);
		}
		int instructionLength = input.readIntLittleEndian() & 0xffff;
		input.readBytes(instructionLength);
		int li = pointCount;
		byte[] fls = new byte[li];
		// When bits[3] of a flag is set, the next value repeats that flag that many more times,
		// capped at pointCount so a large count cannot overrun the array.
		for (int i = 0; i < li; ) {
			byte b = (byte)input.readShort();
			fls[i++] = b;
			boolean[] bits = Checks.toFlags(b);
			if (!bits[3]) {
				continue;
			}
			short c = input.readShort();
			for (int j = 0; j < c && i < li; j++) {
				fls[i++] = b;
			}
		}
		int[] xa = new int[pointCount];
		// With bits[1] set, a short is read and signed by bits[4]; with bits[1] clear and bits[4]
		// set, xa[i] is still the array's initial 0 and no bytes are read. The y pass mirrors this
		// with bits[2] and bits[5].
		for (int i = 0; i < pointCount; i++) {
			boolean[] bits = Checks.toFlags(fls[i]);
			if (bits[1]) {
				xa[i] = input.readShort() * (bits[4] ? 1 : -1);
			}
			else {
				xa[i] = bits[4] ? xa[i] : input.readShortLittleEndian();
			}
		}
		int[] ya = new int[pointCount];
		for (int i = 0; i < pointCount; i++) {
			boolean[] bits = Checks.toFlags(fls[i]);
			if (bits[2]) {
				ya[i] = input.readShort() * (bits[5] ? 1 : -1);
			}
			else {
				ya[i] = bits[5] ? ya[i] : input.readShortLittleEndian();
			}
		}
		// Only point 0 goes through the full matrix; later points below are scaled by M11 and M22
		// alone, and point 0 gets scale 1 so it is not scaled twice.
		if (m != null) {
			long mapped = m.transform(PackedPointF.pack(xa[0], ya[0]));
			xa[0] = (int)PackedPointF.getX(mapped);
			ya[0] = (int)PackedPointF.getY(mapped);
		}
		// j walks the contours: a point whose index equals the current contour's end point is
		// flagged last and moves j on. bits[0] is passed as the on-curve flag, and i == 0 marks
		// the first point.
		for (int i = 0, j = 0; i < pointCount; i++) {
			boolean[] bits = Checks.toFlags(fls[i]);
			boolean last = contourStartPoints[j] == i;
			if (last) {
				j++;
			}
			float sx;
			float sy;
			sx = sy = 1;
			if (m != null) {
				sx = i == 0 ? 1 : m.getM11();
				sy = i == 0 ? 1 : m.getM22();
			}
			pb.getOutline().addPoint((int)(sx * xa[i]), (int)(sy * ya[i]), bits[0], last, i == 0);
		}
	}

	private float readF2Dot14() throws Exception {
		// The top two bits, shifted with sign, form the integer part and the low 14 bits a
		// fraction of 16384: 24576 gives 1 + 8192/16384 = 1.5, and -16384 gives -1.
		short val = this.input.readShortLittleEndian();
		return (float)(val >> 14) + (val & 16383) / 16384f;
	}

	private void loadTable(TableRecord ro) throws Exception {
		// Every glyph method indexes locaTable, so this must run before any of them.
		input.getInput().setPosition(ro.offset);
		locaTable = LocaTable.read(input, ro.length, longOffsets);
	}

	private void finishTable() throws Exception {
		// Needs newLocaTable from writeLocaTable or writeGlyphs.
		primaryGlyph = new ByteBuffer2();
		CodeWriter w = new CodeWriter(primaryGlyph);
		newLocaTable.write(w);
	}

	private void writeGlyphs(TableRecord gl, HorizontalMetricsTable2 hMetrics,
			CharsetMap hmap) throws Exception {
		newLocaTable = new LocaTable(longOffsets);
		firstGlyph = new ByteBuffer2();
		CodeWriter w = new CodeWriter(firstGlyph);
		secondGlyph = new ByteBuffer2();
		CodeWriter w2 = new CodeWriter(secondGlyph);
		// m2 maps each new index to its original glyph; the loop rereads m2.size(), so components
		// added below are copied in later iterations.
		CharsetMap m2 = invertMap(hmap);
		for (int i = 0; i < m2.size(); i++) {
			this.newLocaTable.getOffsets().add((int)w.getOutput().position());
			int idx = (int) m2.valueAt(i);
			this.input.getInput().seek((gl.offset & 0xffffffffL) + locaTable.getOffsets().get(idx));
			int len = locaTable.getOffsets().get(idx + 1) - locaTable.getOffsets().get(idx);
			if (len > 0) {
				// A negative first short marks a composite, which is rewritten record by record;
				// other glyphs are copied verbatim after stepping back over that short.
				short cc = this.input.readShortLittleEndian();
				if (cc < 0) {
					w.writeShort(cc);
					byte[] b6 = this.input.readBytes(8);
					w.writeBytes(b6, 0, b6.length);
					int flg;
					do {
						flg = this.input.readIntLittleEndian() & 0xffff;
						w.writeShort(flg);
						int cmp = this.input.readIntLittleEndian() & 0xffff;
						// A component not yet in hmap gets the index after m2's last key and is
						// added to both maps, so the caller's hmap gains it too.
						Object o = hmap.get(cmp);
						int cmp2;
						if (o != null) {
							cmp2 = (int)o;
						}
						else {
							int lastIdx = m2.keyAt(m2.size() - 1);
							cmp2 = lastIdx + 1;
							hmap.put(cmp, cmp2);
							m2.put(cmp2, cmp);
						}
						byte[] b1;
						b1 = this.input.readBytes(flagsSize(flg)); w.writeShort(cmp2); w.writeBytes(b1, 0, b1.length);
					}
					while ((flg & 32) != 0);
					if ((flg & 256) != 0) {
						int hintsLength = this.input.readIntLittleEndian() & 0xffff;
						byte[] hints = this.input.readBytes(hintsLength);
						w.writeShort(hintsLength);
						w.writeBytes(hints, 0, hints.length);
					}
				}
				else {
					this.input.getInput().setPosition(this.input.getInput().position() - 2);
					byte[] b = this.input.readBytes(len);
					w.writeBytes(b, 0, b.length);
				}
				// Pads with a zero byte so each glyph starts at an even offset.
				if (Checks.isOdd(w.getOutput().position())) {
					w.writeByte((byte)0);
				}
			}
			// Metrics are written for every entry, empty glyphs included, keeping secondGlyph
			// aligned with the new offsets.
			hMetrics.getMetric(idx).writeTo(w2);
		}
		this.newLocaTable.getOffsets().add((int)w.getOutput().position());
	}

	/**
	 * Counts the bytes after the component index: two arguments of 2 bytes each when bit 1 is set,
	 * else 1 byte each, plus 2, 4 or 8 for the scale forms. Flags 1 | 8 give 6.
	 */
	private static int flagsSize(int flg) {
		int x = (flg & 1) != 0 ? 4 : 2;
		if ((flg & 8) != 0) {
			x += 2;
		}
		else if ((flg & 64) != 0) {
			x += 4;
		}
		else if ((flg & 128) != 0) {
			x += 8;
		}
		return x;
	}

	/**
	 * Swaps each key and value, so the result maps former values back to their keys.
	 */
	private static CharsetMap invertMap(CharsetMap m) {
		CharsetMap m2 = new CharsetMap();
		for (int i = 0; i < m.size(); i++) {
			int key = m.keyAt(i);
			int val = (int)m.valueAt(i);
			m2.put(val, key);
		}
		return m2;
	}
}
