package imaging;

/**
 * Writes a subset TrueType font program: only the glyphs its cmap maps keep their outlines (with
 * glyph 0 and the components of composite glyphs). Glyph ids stay as they are, so the other
 * glyphs are left empty in 'glyf' and 'loca'.
 */
class TrueTypeWriter extends FontWriter2 {
	private byte[] head;
	private byte[] loca;
	private byte[] glyf;
	private byte[] cmap;

	@Override
	public void writeData(String tag, byte[] data) {
		switch (tag) {
			case "head": head = data; break;
			case "loca": loca = data; break;
			case "glyf": glyf = data; break;
			case "cmap": cmap = data; break;
		}
		// Every table also goes on unchanged; subsetGlyphs later writes loca and glyf again.
		super.writeData(tag, data);
	}

	@Override
	public void writeContent(ByteSink output) throws Exception {
		// indexToLocFormat sits at head[50..51], so head needs 52 bytes; if a table is missing,
		// the font is written whole.
		if (head != null && head.length > 51 && loca != null && glyf != null && cmap != null)
			subsetGlyphs();
		super.writeContent(output);
	}

	private void subsetGlyphs() throws Exception {
		// head.indexToLocFormat: 0 for short (halved 16-bit) offsets, 1 for long ones.
		boolean longOffsets = (((head[50] & 0xFF) << 8) | (head[51] & 0xFF)) != 0;
		CharsetMap used = new CharsetMap();
		// Glyph 0 is kept even when no code maps to it.
		used.put(0, 0);
		CharsetMap codes = CmapTable.read(new CodeReader(new ByteBuffer2(cmap))).glyphMap;
		for (int i = 0; i < codes.size(); i++)
			used.put(((Number) codes.valueAt(i)).intValue(), codes.valueAt(i));

		// GlyphSubsetter reads both tables from one stream: 'loca' first, then 'glyf'.
		byte[] source = new byte[loca.length + glyf.length];
		System.arraycopy(loca, 0, source, 0, loca.length);
		System.arraycopy(glyf, 0, source, loca.length, glyf.length);
		TableRecord locaRecord = new TableRecord();
		locaRecord.tag = "loca";
		locaRecord.length = loca.length;
		TableRecord glyfRecord = new TableRecord();
		glyfRecord.tag = "glyf";
		// In source, loca starts at 0 and glyf follows right after it.
		glyfRecord.offset = loca.length;
		glyfRecord.length = glyf.length;

		GlyphSubsetter subsetter = new GlyphSubsetter(new CodeReader(new ByteBuffer2(source)), longOffsets);
		subsetter.rewrite(locaRecord, glyfRecord, used);
		// super.writeData skips the override, so the fields keep the source tables.
		super.writeData("loca", subsetter.getPrimaryGlyph().toArray());
		super.writeData("glyf", subsetter.getFirstGlyph().toArray());
	}
}
