/*
 * Writes one glyph record per call: a header byte of 4-bit fields 1 and 0, then outline data
 * written through one reused GlyphStream. Each write opens and closes that stream. writeEmptyGlyph
 * writes nothing between open and close, giving a record with no outline.
 */
package imaging;

class GlyphWriter extends FontSourceHolder
{

	private GlyphStream glyphWriter;

	public GlyphWriter(SwfDocument source)
	{
		super(source);
		glyphWriter = new GlyphStream(source);
	}

	public void writeGlyph(GlyphPathBuilder data) throws Exception
	{
		getSourceData().writeUnsignedBits(1, 4, false);
		getSourceData().writeUnsignedBits(0, 4, false);
		glyphWriter.open();
		new GlyphRecord(glyphWriter).trackShape(data.buildPath());
		glyphWriter.close();
	}

	public void writeEmptyGlyph() throws Exception
	{
		getSourceData().writeUnsignedBits(1, 4, false);
		getSourceData().writeUnsignedBits(0, 4, false);
		glyphWriter.open();
		glyphWriter.close();
	}

}
