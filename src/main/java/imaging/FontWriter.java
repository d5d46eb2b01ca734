/*
 * Embeds a font as one block coded 75. The block holds the font's shape id, flag bits, the name
 * with an _AW suffix and the glyph data from its GlyphTable. writeGlyphs first writes a zeroed
 * offset table and writes each glyph through GlyphWriter while recording offsets. It then seeks
 * back to patch the table and end offset, and appends code points, ascent and descent, advances
 * and zero bounds.
 */
package imaging;

class FontWriter extends FontSourceHolder
{

	public FontWriter(SwfDocument source)
	{
		super(source);
	}

	public void writeFont(Font2 font) throws Exception
	{
		TagLengthWriter lengthWriter = new TagLengthWriter(getSource());
		lengthWriter.beginBlock();

		getSourceData().writeShort(getSource().getShapeId(font));

		getSourceData().writeFlag(true, false);
		getSourceData().writeFlag(false, false);
		getSourceData().writeFlag(true, false);
		getSourceData().writeFlag(false, false);

		getSourceData().writeFlag(true, false);
		getSourceData().writeFlag(true, false);
		getSourceData().writeFlag(false, false);
		getSourceData().writeFlag(false, true);
		getSourceData().writeByte(0);
		String fontName = font.getFullName() + "_AW";
		// The length is one byte and each char keeps only its low 8 bits. Names longer than 255
		// chars, or with chars above 255, therefore are not stored intact.
		getSourceData().writeByte((byte)fontName.length() & 0xFF);

		for (int i = 0; i < fontName.length(); i++)
			getSourceData().writeByte((byte)fontName.charAt(i) & 0xFF);

		writeGlyphs(font);

		// Moves writing back past the glyph data before the block is closed.
		getSourceData().getOutput().getStream().seek(0, 2);
		lengthWriter.endBlock(75);
	}

	private void writeGlyphs(Font2 font) throws Exception
	{
		GlyphTable table = getSource().getGlyphTable(font);
		getSourceData().writeShort((short)table.getGlyphIndexes().length);

		// All recorded offsets are relative to this start of the offset table. For 3 glyphs the
		// table spans 12 bytes and the end int 4 more, so the first glyph sits at offset 16.
		long offset = getSourceData().getOutput().getStream().position();

		int[] map = new int[table.getGlyphIndexes().length];
		for (int i = 0; i < map.length; i++)
			getSourceData().writeInt(0);

		long endPos = getSourceData().getOutput().getStream().position();
		getSourceData().writeInt(0);

		GlyphWriter writer = new GlyphWriter(getSource());
		for (int i = 0; i < table.getGlyphIndexes().length; i++)
		{
			map[i] = (int)(getSourceData().getOutput().getStream().position() - offset);

			int index = table.getGlyphIndexes()[i];
			// Index 32 is written as an empty glyph instead of looking up an outline.
			if(index!=32)
			writer.writeGlyph(table.getGlyph(index));
			else
				writer.writeEmptyGlyph();
		}

		// The end offset and the per-glyph offsets are only known now. Both placeholders are
		// overwritten in place, and then writing moves back to the end.
		int end = (int)(getSourceData().getOutput().getStream().position() - offset);
		getSourceData().getOutput().getStream().setPosition(endPos);
		getSourceData().writeInt(end);

		getSourceData().getOutput().getStream().setPosition(offset);
		for (int i = 0; i < map.length; i++)
			getSourceData().writeInt(map[i]);
		getSourceData().getOutput().getStream().seek(0, 2);

		//unicode
		for (int i = 0; i < table.getGlyphIndexes().length; i++)
			getSourceData().writeShort((short)table.getGlyphIndexes()[i]);

		//ascent/descent
		getSourceData().writeShort(table.getAscent());
		getSourceData().writeShort(table.getDescent());
		// getDescender returns getDescent, so these two shorts are equal.
		getSourceData().writeShort(table.getDescender());

		//glyph advance
		for (int i = 0; i < table.getGlyphIndexes().length; i++)
		{
			short width = table.getGlyphWidth(table.getGlyphIndexes()[i]);
			getSourceData().writeShort(width);
		}

		//bounds
		for (int i = 0; i < table.getGlyphIndexes().length; i++)
			getSourceData().writeQuadruple(0, 0, 0, 0);

		getSourceData().writeShort(0);
	}

}
