/*
 * Saves the fonts a document uses and builds @font-face rules that point at the saved copies. A
 * BookmarkBuilder visit collects each output key with its font writer and a table of CSS family
 * names. For each font, the code decides whether to call writeEmbedded or to copy the font's
 * source stream byte for byte. An optional handler from the export options may skip the font or
 * change that choice and the output name. The bytes then go to the resource loader, to a writer
 * supplied by the handler, or to a file under the base path. A font copied byte for byte is
 * written once per source file name; later faces reuse its path.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.ByteSource;
import imaging.Checks;
import imaging.FileUtils2;
import imaging.Font2;
import imaging.FontWriter3;
import imaging.PdfDict;
import imaging.StringDecoder;
import imaging.StringUtils2;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class FontFaceWriter2 extends ResourceLocator
{
	// ---------------------------------------------------------------
	// Construction
	// ---------------------------------------------------------------

	FontFaceWriter2(String basePath, ElementList items, String prefix, String suffix,
										 String errorMessage) throws Exception
	{
		super(basePath, items, prefix, suffix, errorMessage);
	}

	// ---------------------------------------------------------------
	//
	//		Entry point
	//
	// ---------------------------------------------------------------

	RuleFormatter[] writeFontFaces(Document2 document, DocumentExportSource options)
		throws Exception
	{
		// The visit must run first: getBookmarks then yields key to FontWriter3 pairs, and
		// getBookmarkNames yields a map whose keys become font-family values and whose values are
		// matched against family names.
		BookmarkBuilder builder = new BookmarkBuilder();
		document.accept(builder);

		// Maps a source file name to the resolved path of a font copied byte for byte, so later
		// faces from the same file only get a rule.
		HashMap map = new HashMap();
		// Holds one StyleDeclaration per key built in addFontFaceRule; it is read back by index at
		// the end.
		PdfDict faceRules = new PdfDict();

		ActionHandler handler = options.getNavigationMap();
		int indentSize = options.getIndentSize();

		// True when a handler exists or the indent size is a real limit between 1 and
		// Integer.MAX_VALUE - 1; only then is the source's count measured.
		boolean flag =
			handler != null || (indentSize > 0 && indentSize < Integer.MAX_VALUE);

		for (Map.Entry entry : (Iterable<Map.Entry>) builder.getBookmarks())
		{
			String key = (String) entry.getKey();
			FontWriter3 value = (FontWriter3) entry.getValue();
			imaging.Font2 face = value.getFont();

			// Bit 1 means bold and bit 2 means italic, so flags 3 give a bold italic face.
			int f = face.getFlags();
			boolean bold = (f & 1) != 0;
			boolean italic = (f & 2) != 0;

			String fileName = face.getFileName();

			// Check if the font has already been saved
			Object existing = map.get(fileName);
			// Reuses the path already saved for this source file, and writes nothing.
			if (existing != null)
			{
				addFontFaceRule(
					faceRules,
					builder.getBookmarkNames(),
					face.getFamilyName(),
					bold, italic, (String) existing);
				continue;
			}

			// Does the font need to be saved as a complete file,
			// or can the part of it used by the document be included?

			int count;
			// Without flag or a file name, count is 1. Then an indent size of 0 makes separateFile
			// true (1 > 0), and Integer.MAX_VALUE makes it false. Example: indent size 100 and
			// count 250 give separateFile true.
			if (flag && Checks.hasText(fileName))
				count = face.getSource().count();
			else
				count = 1;

			boolean separateFile = count > indentSize;

			// A TTC font written this way is saved with the TTF extension

			if (separateFile && Checks.equalsIgnoreCase(StringDecoder.getExtension(key), ".ttc"))
				key = StringDecoder.changeExtension(key, ".ttf");

			// With fallback name "doc" and key "arial.ttf", the output name is "doc.arial.ttf".
			String outputName = getFallbackName().length() > 0
				? StringUtils2.format("{0}.{1}", new Object[]{getFallbackName(), key})
				: key;

			Writer2 part = null;

			// The handler sees the proposed choices. If isFlagA is false, the font is skipped with
			// no file and no rule. Otherwise its flag and file name replace separateFile and
			// outputName.
			if (handler != null)
			{
				FontOptions fontOptions = new FontOptions(
					document.getContext(),
					face.getFamilyName(),
					bold, italic, fileName, count, separateFile, outputName);

				handler.handle(fontOptions);

				if (!fontOptions.isFlagA()) continue;

				separateFile = fontOptions.isFlagB();
				outputName = fontOptions.getFileName();

				// A stream from the handler cannot be combined with a resource loader, so that
				// case fails before anything is written.
				if (getLoader() != null && fontOptions.hasOutputStream())
				{
					throw new IllegalStateException("FontStream cannot be specified. When saving to one of the container formats based on HTML (e.g. EPUB or MHTML), all subsidiary parts must be encapsulated into the output package.");
				}
				else if (fontOptions.hasOutputStream())
					part = fontOptions.createWriter();
			}

			// Destination priority: the loader gets an in-memory copy, then a writer from the
			// handler, then a file under the base path, which checkBasePath validates first.
			if (getLoader() != null)
			{
				ByteBuffer2 buffer = new ByteBuffer2();
				writeFontData(value, separateFile, buffer);

				getLoader().add(
					new DataResource(
						"application/octet-stream",
						outputName,
						Checks.toByteArray(buffer)));
			}
			else if (part != null)
			{
				writeFontData(value, separateFile, part.getPart());
				part.flush();
			}
			else
			{
				checkBasePath();
				ByteSource stream = FileUtils2.open(combinePath(outputName));

				try
				{
					writeFontData(value, separateFile, stream);
				}
				finally
				{
					if (stream != null)
						stream.close();
				}
			}

			// The resolved path goes into the url() of every rule added for this face.
			String path = resolve(outputName);
			addFontFaceRule(
				faceRules,
				builder.getBookmarkNames(),
				face.getFamilyName(),
				bold,
				italic,
				path);

			// Only byte-for-byte copies with a file name are cached; embedded output is rewritten
			// for each face.
			if (!separateFile && Checks.hasText(fileName))
				map.put(fileName, path);
		}

		// Each collected declaration becomes one @font-face rule.
		RuleFormatter[] rules = new RuleFormatter[faceRules.size()];
		for (int i2 = 0; i2 < faceRules.size(); i2++)
			rules[i2] = new RuleFormatter("@font-face", (StyleDeclaration) faceRules.valueAt(i2));

		return rules;
	}

	// ---------------------------------------------------------------
	// CSS rules
	// ---------------------------------------------------------------

	private static void addFontFaceRule(PdfDict rules, HashMap map, String familyName,
																		 boolean bold, boolean italic, String path)
	{
		// Adds one rule for every map entry whose value equals familyName, ignoring case. A family
		// with no matching entry gets no rule; one with several matching entries gets several. The
		// rule key joins the CSS name with a style code of bold 1 plus italic 2, so bold italic
		// "Arial" becomes "Arial++3".
		for (Iterator i = map.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry entry = (Map.Entry) i.next();

			if (!Checks.equalsIgnoreCase(familyName, (String) entry.getValue()))
				continue;

			String key = (String) entry.getKey();

			StyleDeclaration style = new StyleDeclaration();
			style.putKeywordLower("font-family", key);
			if (bold)
				style.putKeyword("font-weight", "bold");
			if (italic)
				style.putKeyword("font-style", "italic");

			style.putKeyword("src", StringUtils2.format("url('{0}')", new Object[]{path}));

			rules.add(
				StringUtils2.format("{0}++{1}"
				, new Object[]{key, Integer.valueOf((bold ? 1 : 0) + (italic ? 2 : 0))}),
				style);
		}
	}

	/**
	 * When direct is true the writer embeds the font itself; otherwise the font's source stream is
	 * copied. Only that source stream is closed here; the caller owns the destination.
	 */
	private static void writeFontData(FontWriter3 fontWriter, boolean direct,
																 ByteSink stream) throws Exception
	{
		if (direct)
			fontWriter.writeEmbedded(stream);
		else
		{
			ByteSink source = fontWriter.getFont().getSource().openStream();

			try
			{
				Checks.copyStream(source, stream);
			}
			finally
			{
				if (source != null)
					source.close();
			}
		}
	}
}
