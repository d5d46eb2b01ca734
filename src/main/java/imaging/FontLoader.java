package imaging;

import java.util.ArrayList;

/**
 * Reads sfnt (TrueType and OpenType) font files: the lookup entries of a font source, the font
 * itself with its metrics, names and glyphs, and the font program written back for embedding.
 */
public class FontLoader {

	/**
	 * Loads a font from its bytes, as embedded in a document or bundled with the library.
	 */
	public Font2 loadFont(byte[] data, String familyName) throws Exception {
		// Embedded marks the font as coming from bytes given by the caller rather than from an
		// installed file.
		Font2 font = loadFont(new ByteArrayStreamSource(data), familyName);
		font.setEmbedded(true);
		return font;
	}

	/**
	 * Loads a font from its source; a family name given replaces the one in the name table.
	 */
	Font2 loadFont(ItemSource source, String familyName) throws Exception {
		// The stream is closed in the finally block on every path, including when validation or a
		// table read throws.
		ByteSink stream = source.openStream();
		try {
			SfntFont sfnt = new SfntFont(stream);
			sfnt.validate();
			Font2 font = new Font2();
			font.setSource(source);
			font.loadNames(new NameTable2(sfnt.getTableData("name")));
			if (familyName != null)
				font.setFamilyName(familyName);
			// Table tags are four characters, so "CFF " keeps its trailing space; without it the
			// lookup never matches.
			font.setCff(sfnt.getTables().containsKey("CFF "));

			sfnt.loadTable("head");
			FontHeader head = FontHeader.read(sfnt.getReader());
			font.setUnitsPerEm(head.unitsPerEm);
			// Font2.scaleValue, scaleHalfEm, GlyphTable and FontWidths (the measuring that the
			// factory's fonts go through) divide by getXMin as the em size, while BaseFont reads it
			// as the bounding box's left edge; the em size is kept there.
			font.setXMin(head.unitsPerEm);
			font.setXMax(head.xMax);
			font.setYMin(head.yMin);
			font.setYMax(head.yMax);

			sfnt.loadTable("maxp");
			MaxpTable maxp = new MaxpTable(sfnt.getReader());
			// The mask reads the glyph count as unsigned 16 bits, so a stored 0xFFFF gives 65535
			// rather than -1.
			font.setGlyphCount(maxp.numGlyphs & 0xFFFF);

			sfnt.loadTable("hhea");
			VerticalHeaderTable hhea = new VerticalHeaderTable(sfnt.getReader());
			font.setAscender(hhea.ascender);
			// The hhea descender is negative below the baseline, so it is negated to store a
			// positive depth: -200 gives 200.
			font.setDescender(-hhea.descender);
			font.setLineGap(hhea.lineGap);

			// macStyle bit 0 is bold and bit 1 italic; the OS/2 flags below can only add to these,
			// never clear them.
			boolean bold = (head.macStyle & 1) != 0, italic = (head.macStyle & 2) != 0;
			if (sfnt.getTables().containsKey("OS/2")) {
				byte[] os2 = sfnt.getTableData("OS/2");
				// usWeightClass sits at byte 4 and fsSelection at byte 62 of the OS/2 table.
				int weight = readUShort(os2, 4), selection = readUShort(os2, 62);
				font.setWeightClass(weight);
				// Integer division: weight 400 gives 400 / 65 = 6 and a stem of 50 + 36 = 86;
				// weight 700 gives 10 and 150.
				font.setStemWidth(50 + (weight / 65) * (weight / 65));
				// fsSelection bit 5 is bold and bit 0 italic.
				bold |= (selection & 0x20) != 0;
				italic |= (selection & 0x01) != 0;
				font.setTypoAscender(readShort(os2, 68));
				font.setTypoDescender(readShort(os2, 70));
				font.setTypoLineGap(readShort(os2, 72));
				font.setWinAscent(readUShort(os2, 74));
				font.setWinDescent(readUShort(os2, 76));
				// xHeight and capHeight exist from OS/2 version 2 on; the length check keeps a
				// table shorter than its version claims from being read past.
				if (readUShort(os2, 0) >= 2 && os2.length >= 90) {
					font.setXHeight(readShort(os2, 86));
					font.setCapHeight(readShort(os2, 88));
				}
			}
			// With no OS/2 table, an old version or a stored zero, the cap height falls back to
			// the hhea ascender.
			if (font.getCapHeight() == 0)
				font.setCapHeight(hhea.ascender);
			if (sfnt.getTables().containsKey("post")) {
				byte[] post = sfnt.getTableData("post");
				// The italic angle is a 16.16 fixed value; reading two bytes at offset 4 keeps
				// only the whole degrees.
				font.setItalicAngle(readShort(post, 4));
				font.setUnderlinePosition(readShort(post, 8));
				font.setUnderlineThickness(readShort(post, 10));
			}
			font.setBold(bold);
			font.setItalic(italic);
			// FontFamily keys its fonts by these flags and looks them up by style bits (1 bold,
			// 2 italic), so the style goes into the flags.
			font.setFlags((bold ? 1 : 0) | (italic ? 2 : 0));

			sfnt.loadTable("hmtx");
			HorizontalMetricsTable2 hmtx = new HorizontalMetricsTable2(sfnt.getReader(), hhea.numberOfVMetrics & 0xFFFF, maxp.numGlyphs & 0xFFFF);
			HorizontalMetricsTable vmtx = null;
			if (sfnt.getTables().containsKey("vhea") && sfnt.getTables().containsKey("vmtx")) {
				sfnt.loadTable("vhea");
				VerticalHeaderTable vhea = new VerticalHeaderTable(sfnt.getReader());
				sfnt.loadTable("vmtx");
				vmtx = new HorizontalMetricsTable(sfnt.getReader(), vhea.numberOfVMetrics & 0xFFFF, maxp.numGlyphs & 0xFFFF);
			}
			sfnt.loadTable("cmap");
			CmapTable cmap = CmapTable.read(sfnt.getReader());
			font.setTableSource(cmap);
			font.setKerning(cmap.glyphMap);
			font.setGlyphTable(cmap.buildGlyphList(hmtx, vmtx, false));
			if (sfnt.getTables().containsKey("kern")) {
				sfnt.loadTable("kern");
				font.setHintTable(EntryTable.read(sfnt.getReader()).getTable());
			}
			return font;
		} finally {
			stream.close();
		}
	}

	/**
	 * Adds the lookup entry of the font in the item: family names are the first name set that
	 * the factory searches, full and PostScript names the second. An item that is not a readable
	 * sfnt font adds nothing.
	 */
	void collectEntries(ArrayList entries, ItemSource item, IndexedCollection storage) throws Exception {
		if (!item.isReady())
			return;
		ByteSink stream = item.openStream();
		try {
			SfntFont sfnt = new SfntFont(stream);
			if (!sfnt.parseHeader() || !sfnt.getTables().containsKey("name"))
				return;
			NameTable2 names = new NameTable2(sfnt.getTableData("name"));
			PdfDict familyNames = new PdfDict(), faceNames = new PdfDict();
			// Name ID 1 is the family and 16 the typographic family; 4 below is the full name and
			// 6 the PostScript name.
			for (int id : new int[] {1, 16})
				putName(familyNames, names.getName(id));
			for (int id : new int[] {4, 6})
				putName(faceNames, names.getName(id));
			String family = names.getName(1);
			// A font without a name ID 1 adds no entry, whatever other names it has.
			if (family == null)
				return;
			// With no OS/2 table the face counts as weight 400, neither bold nor italic.
			int weight = 400, selection = 0;
			if (sfnt.getTables().containsKey("OS/2")) {
				byte[] os2 = sfnt.getTableData("OS/2");
				weight = readUShort(os2, 4);
				selection = readUShort(os2, 62);
			}
			// The leading is the line spacing of the face in font units.
			int leading = 0;
			if (sfnt.getTables().containsKey("hhea")) {
				sfnt.loadTable("hhea");
				VerticalHeaderTable hhea = new VerticalHeaderTable(sfnt.getReader());
				// The descender is negative, so subtracting adds its depth: 800 - (-200) + 90 =
				// 1090.
				leading = hhea.ascender - hhea.descender + hhea.lineGap;
			}
			// The face counts as bold when fsSelection says so or its weight is 700 or more.
			ListUtils.addAndGetIndex(entries, new FontEntry(item, family, names.readName(6), faceNames, familyNames, weight,
					(selection & 0x20) != 0 || weight >= 700, (selection & 0x01) != 0, leading));
		} catch (Exception e) {
			// Not a font file this loader reads (too short, or not sfnt).
		} finally {
			stream.close();
		}
	}

	/**
	 * Writes the font program of the font through the writer into the output, its cmap limited to
	 * the glyphs' codes (a symbol cmap when symbolic).
	 */
	void writeFontStream(Font2 font, CharsetMap glyphs, ByteSink output, boolean symbolic, OutputSink fontWriter) throws Exception {
		ByteSink stream = font.getSource().openStream();
		try {
			SfntFont sfnt = new SfntFont(stream);
			sfnt.validate();
			// The sfnt version is written before any table.
			fontWriter.writeNumber(sfnt.getHeader().version);
			for (int i = 0; i < sfnt.getTables().size(); i++) {
				String tag = ((TableRecord) sfnt.getTables().valueAt(i)).tag;
				// Every table but cmap is copied as is; the cmap is rebuilt below, so it appears
				// only once.
				if (!"cmap".equals(tag))
					fontWriter.writeData(tag, sfnt.getTableData(tag));
			}
			CharsetMap used = new CharsetMap();
			for (int i = 0; i < glyphs.size(); i++) {
				Glyph glyph = font.getGlyphTable().getGlyph(glyphs.keyAt(i));
				// Codes the font has no glyph for are left out of the new cmap.
				if (glyph != null)
					used.put(glyphs.keyAt(i), glyph.getGlyphId());
			}
			// Platform 3 with encoding 0 (symbol) when symbolic, 1 (Unicode) otherwise.
			fontWriter.writeData("cmap", new EncodedCmapTable(used, 0, 3, symbolic ? 0 : 1).encodeToBytes());
			fontWriter.writeContent(output);
		} finally {
			stream.close();
		}
	}

	private static void putName(PdfDict names, String name) {
		if (name != null)
			names.put(name, name);
	}

	private static int readUShort(byte[] data, int at) {
		// Both bytes must lie inside the data; a field past the end of a short table reads as 0.
		return at + 1 < data.length ? ((data[at] & 0xFF) << 8) | (data[at + 1] & 0xFF) : 0;
	}

	private static short readShort(byte[] data, int at) {
		// The cast makes the value signed: 0xFFFF becomes -1.
		return (short) readUShort(data, at);
	}
}
