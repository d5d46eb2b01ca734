/*
 * Splits text so that each code point the font for its character class cannot show stands alone
 * with a fallback font, while the text around it stays in segments with no font. findBreaks
 * collects the offsets of those code points and splitAt cuts the text at them. Text with no such
 * code point comes back as one segment.
 */
package com.zaldavan.style;

import imaging.CharClass2;
import imaging.CodePointIterator;
import imaging.CodePointUtil;
import imaging.ContourEndPoints;
import imaging.FontFallback;

//**********************************************************************************************************************
//** TextSegmenter
//**********************************************************************************************************************

class TextSegmenter {

	static TextSegment[] split(String text, CharacterFormat format) throws Exception {
		final int[] breaks = findBreaks(text, format);
		return breaks.length == 0 ? new TextSegment[] { new TextSegment(text) } : splitAt(text, format, breaks);
		}


	/** The positions of the code points that the font for their class cannot show. */
	private static int[] findBreaks(String text, CharacterFormat format) throws Exception {
		ContourEndPoints breaks = null;
		// Scanning starts with the Latin rules, class 3, and fetches new rules only when a code
		// point's class differs from the previous one.
		int type = 3; 
		CachedString cs = rulesFor(type, format);
		for (CodePointIterator cpIterator = new CodePointIterator(text); cpIterator.hasNext();) {
			final int codePoint = cpIterator.getCodePoint();
			final int nextType = classify(codePoint);
			if (nextType != type) cs = rulesFor(type = nextType, format);
			if (!cs.isAllowed(codePoint)) {
				if (breaks == null) breaks = new ContourEndPoints();
				// The token start is a char offset, so breaks index the string directly.
				breaks.add(cpIterator.getTokenStart());
				}
			}
		return breaks == null ? EMPTY : breaks.toArray();
		}
	
	private static int[] EMPTY = new int[0];


	private static TextSegment[] splitAt(String text, CharacterFormat format, int[] breaks) throws Exception {
		int pos = 0;
		final TextSegmentBuilder builder = new TextSegmentBuilder();
		for (int index : breaks) {
			// Text since the last cut goes in as its own segment; when two breaks are adjacent,
			// index equals pos and no empty segment is added.
			if (index > pos) builder.add(text.substring(pos, pos + (index - pos)), null);
			final int codePoint = CodePointUtil.codePointAt(text, index);
			final String fontName = FontFallback.findFallbackFont(rulesFor(classify(codePoint), format).getFont(), codePoint);
			final String value = CodePointUtil.fromCodePoint(codePoint);
			builder.add(value, fontName);
			// Advancing by the length of the code point's string skips both chars of a
			// supplementary code point. For example, breaks {2} in "abXd" give "ab", then "X" with
			// its fallback font, then "d".
			pos = index + value.length();
			}
		if (pos < text.length()) builder.add(text.substring(pos), null);
		return builder.build();
		}
	
	
	private static int classify(int codePoint) {
		// Code points above 0xFFFF are not classified and use the symbol font rules, class 0.
		return codePoint <= 0xFFFF ? CharClass2.classOf((char) codePoint) : 0;
		}
	
	
	private static CachedString rulesFor(int type, CharacterFormat format) throws Exception {
		switch (type) {
			case 0 : return ValueCache.INSTANCE.intern(format.getSymbolFontName());
			case 1 : return ValueCache.INSTANCE.intern(format.getEastAsiaFontName());
			case 2 : return ValueCache.INSTANCE.intern(format.getComplexScriptFontName());
			case 3 : return ValueCache.INSTANCE.intern(format.getLatinFontName());
			// Any class other than 0 to 3 also uses the symbol font.
			default : return ValueCache.INSTANCE.intern(format.getSymbolFontName());
			}
		}
	}
