/*
 * Tracks which glyphs of one font are used and supplies their outlines and scaled metrics. addText
 * feeds code points to a renderer made by font.createDefaultRenderer, and getGlyphIndexes later
 * reads that renderer's cache. The sorted index array is built once, so text added after the first
 * getGlyphIndexes call does not change it. Widths, ascent and descent are all scaled by size /
 * font.getXMin().
 */
package imaging;

import java.util.Iterator;

class GlyphTable
{

	public GlyphTable(Font2 font)
	{
		this.font = font;
		glyphLookup = font.createDefaultRenderer(false);
	}

	/**
	 * The width result is discarded. The call is made so the renderer records each code point, and
	 * getGlyphIndexes later reads those entries from its cache.
	 */
	public void addText(String text)
	{
		Iterator iterator = new CodePointIterator(text).iterator();
		while (iterator.hasNext())
		{
			int key = (Integer)iterator.next();
			glyphLookup.getGlyphWidth(key);
		}
	}

	/**
	 * A linear search over the sorted indexes. A missing index yields the last position instead of
	 * -1, so searching 67 in [32, 65, 66] returns 2. An empty table returns -1.
	 */
	public int findGlyphIndex(int fontIndex) throws Exception
	{
		int index = getGlyphIndexes().length-1;
		for (int i = 0; i < getGlyphIndexes().length; i++)
		{
			if (getGlyphIndexes()[i] == fontIndex)
			{
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * The map is loaded lazily and reloaded once if the lookup misses, which picks up glyphs
	 * registered since the last load. The result can still be null.
	 */
	public GlyphPathBuilder getGlyph(int fontIndex) throws Exception
	{
		if (glyphMap == null || glyphMap.size() == 0)
			glyphMap = glyphLookup.readGlyphs();

		GlyphPathBuilder result = (GlyphPathBuilder)glyphMap.get(glyphLookup.getGlyphWidth(fontIndex));
		if (result == null)
		{
			glyphMap = glyphLookup.readGlyphs();
			result = (GlyphPathBuilder)glyphMap.get(glyphLookup.getGlyphWidth(fontIndex));
		}
		return result;
	}

	public short getGlyphWidth(int fontIndex)
	{
		// Scales to the 20480-unit em of the glyph outlines, for example an advance of 500 with
		// getXMin of 2048 gives round(500*20480/2048) = 5000.
		return scale(font.getGlyphTable().getGlyph(fontIndex).getAdvanceWidth(), 20480);
	}

	public short getScaledWidth(int fontIndex, float size)
	{
		return scale(font.getGlyphTable().getGlyph(fontIndex).getAdvanceWidth(), size);
	}


	/**
	 * The value is rounded by Units.roundPixels and narrowed to short, so results outside the
	 * short range wrap.
	 */
	private short scale(int value, float size)
	{
		return (short)Units.roundPixels(value*size / font.getXMin());
	}

	private DictStore glyphMap;

	private int[] glyphIndexes;

	/**
	 * Sorts in place in ascending order by pairwise swaps, so [66, 32, 65] becomes [32, 65, 66].
	 */
	private static void sortIndexes(int[] indexes)
	{
		for (int i = 0; i < indexes.length; i++)
			for (int j = i; j < indexes.length; j++)
				if (indexes[j] < indexes[i])
				{
					int t = indexes[i];
					indexes[i] = indexes[j];
					indexes[j] = t;
				}
	}

	/**
	 * Built on the first call from the renderer cache keys, which also refreshes glyphMap. Later
	 * calls return the same shared array, so callers must not modify it.
	 */
	public int[] getGlyphIndexes() throws Exception
	{
		if (glyphIndexes == null)
		{
			glyphMap = glyphLookup.readGlyphs();
			glyphIndexes = new int[glyphLookup.getCache().size()];
			for (int i = 0; i < glyphLookup.getCache().size(); i++)
				glyphIndexes[i] = glyphLookup.getCache().keyAt(i);

			sortIndexes(glyphIndexes);
		}
		return glyphIndexes;
	}

	private FontWriter3 glyphLookup;

	private Font2 font;

	public short getAscent()
	{
		return scale(font.getAscender(), 20480);
	}

	public short getDescent()
	{
		return scale(font.getDescender(), 20480);
	}

	/**
	 * Returns the same value as getDescent.
	 */
	public short getDescender()
	{
		return getDescent();
	}

}
