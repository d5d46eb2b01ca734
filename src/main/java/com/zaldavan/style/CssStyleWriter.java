/*
 * Builds CSS declarations for exported documents: list item styles, list label fonts, page breaks,
 * and page size and margins. It also converts between writing-mode names and codes and decodes CSS
 * backslash escapes. The writers fill a StyleDeclaration that is passed in or created locally,
 * with lengths given in points (unit index 4) after converting from twips where needed. unescape
 * runs a small state machine over the text and relies on decodeCodePoint to turn each hex escape
 * into a character.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.CodePointUtil;
import imaging.ListUtils;
import imaging.StringUtils2;
import imaging.TextBuilders;
import imaging.NumberFormat2;

class CssStyleWriter
{
	/**
	 * Margins and padding are zeroed first, and the padding carries the parent section's layout
	 * code and the paragraph's no-auto-hyphen flag through withCascade. list-style-type is written
	 * only when the source asks for it, and list-style-image only when url has text.
	 */
	static String listStyleFor(DocumentExportSource source, Document3 document, String url) throws Exception
 	{
		StyleDeclaration style = new StyleDeclaration();

		style.putQuad("margin", 0, 0, 0, 0, 4); // 4 = points

		PaddingPrefixProperty padding = new PaddingPrefixProperty();
		padding.setLength(0);
		padding.withCascade(CssHelper.layoutCodeOf(document), document.getParagraphFormat().isNoAutoHyphen()).writeTo(style);

		ListLevelStyle level = document.getListFormat().getListLevel();

		if (source.writesListStyleType())
		{
			style.putKeyword("list-style-type", ListStyleType.forNode(level).getTypeName());
		}

		if (Checks.hasText(url))
		{
			style.putKeyword("list-style-image", StringUtils2.format("url('{0}')", url));
		}

		return style.toCss(false);
	}

 	/**
 	 * Number styles 255 and 23 get the special label font treatment in writeFont.
 	 */
 	static boolean isSpecialSource(ListLevelStyle source)
 	{
		return source.getNumberStyle() == 255 || source.getNumberStyle() == 23;
	}

	/**
	 * Writes the list label's font and then removes display from the style. For the special number
	 * styles the family is forced to serif, and with writeExtendedFontInfo the label's font name,
	 * weight and number format are kept in -aw- properties.
	 */
	static void writeFont(StyleDeclaration style, Document3 container, ColorLookup colors, FontState defaultFont,
			boolean writeExtendedFontInfo) throws Exception
	{
		FontStyleWriter.writeFontProperties(style, container.getListLabel().getFont(), 3,
				0, null, colors, defaultFont);

		style.removeProperty("display");

		ListLevelStyle source = container.getListFormat().getListLevel();

		if (isSpecialSource(source))
		{
			style.putKeywordLower("font-family", "serif");

			if (writeExtendedFontInfo)
			{
				style.putStringValue("-aw-font-family", container.getListLabel().getFont().getPrimaryFontName());
				style.putKeyword("-aw-font-weight", container.getListLabel().getFont().isBold() ? "bold" : "normal");
				style.putStringValue("-aw-number-format", source.getNumberFormat());
			}
		}
	}

	/**
	 * Codes 1, 3 and 5 map to tb-rl and every other code to lr-tb. writingModeCode maps tb-rl back
	 * to 5, so a round trip yields only 5 or 0.
	 */
	static String writingModeName(int code)
	{
		switch (code)
		{
			case 1:
			case 3:
			case 5:
				return "tb-rl";

			default:
				return "lr-tb";
		}
	}

	static int writingModeCode(String value)
	{
		// The comparison ignores case; any other value gives 0.
		if (Checks.equalsIgnoreCase(value, "tb-rl"))
		{
			return 5;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Break kinds 0, 3 and 4 set their own page-break-before keyword, and kind 1 writes a column
	 * break instead. Kind 2 and any unknown value fall to page-break-before: always.
	 * mso-break-type and clear: both are added whatever the kind.
	 */
	static void writePageBreak(int pageBreak, StyleDeclaration style)
	{
		switch (pageBreak)
		{
			case 0:
				style.putKeyword("page-break-before", "auto");
				break;

			case 1:
				style.putKeyword("mso-column-break-before", "always");
				break;

			case 3:
				style.putKeyword("page-break-before", "left");
				break;

			case 4:
				style.putKeyword("page-break-before", "right");
				break;

			default:
				style.putKeyword("page-break-before", "always");
				break;
		}

		style.putKeyword("mso-break-type", "section-break");
		style.putKeyword("clear", "both");
	}

	/**
	 * Page width and height become the two-length size value, and the margins become a quad in
	 * top, right, bottom, left order. All are converted from twips to points, so a 12240-twip
	 * width becomes 612pt.
	 */
	static void writeSizeAndMargins(PageSetup pageStyle, StyleDeclaration style)
	{
		ValueList sizeValue = new ValueList();
		ListUtils.addAndGetIndex(sizeValue, CssPropertyValue.length(imaging.Units.twipsToPoints(pageStyle.getPageWidth()), 4));
		ListUtils.addAndGetIndex(sizeValue, CssPropertyValue.length(imaging.Units.twipsToPoints(pageStyle.getPageHeight()), 4));

		style.putSpaceList("size", sizeValue);

		style.putQuad("margin",
				imaging.Units.twipsToPoints(pageStyle.getTopMargin()),
				imaging.Units.twipsToPoints(pageStyle.getRightMargin()),
				imaging.Units.twipsToPoints(pageStyle.getBottomMargin()),
				imaging.Units.twipsToPoints(pageStyle.getLeftMargin()),
				4); // 4 = points
	}

	/**
	 * Decodes CSS backslash escapes. State 0 copies text, 1 follows a backslash, 2 follows an
	 * escaped CR, and 3 gathers hex digits. A hex escape ends at a non-hex character or after six
	 * digits, and one whitespace character after it is consumed, so \41 b gives Ab. With
	 * punctOnly, an escaped CR, LF or form feed is removed, with CR followed by LF counting as
	 * one; otherwise the escaped character is kept.
	 */
	static String unescape(String text, boolean punctOnly)
	{
		if (text.indexOf('\\') < 0)
		{
			return text;
		}

		int state = 0;
		StringBuilder unescaped = new StringBuilder();
		StringBuilder buffer = new StringBuilder();

		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);

			switch (state)
			{
				case 0:
					if (c == '\\')
					{
						state = 1;
					}
					else
					{
						unescaped.append(c);
					}

					break;

				case 1:
					if (Checks.isHexDigit(c))
					{
						buffer.append(c);
						state = 3;
					}
					else if (c == '\r' && punctOnly)
					{
						state = 2;
					}
					else if ((c == '\n' || c == '\f') && punctOnly)
					{
						state = 0;
					}
					else
					{
						unescaped.append(c);
						state = 0;
					}

					break;

				// An LF after an escaped CR is skipped, and a backslash starts a new escape.
				case 2:
					if (c == '\\')
					{
						state = 1;
					}
					else if (c != '\n')
					{
						unescaped.append(c);
						state = 0;
					}

					break;

				case 3:

					// After six digits a further hex digit is no longer part of the escape and is
					// appended as plain text by the default branch.
					if (buffer.length() < 6 && Checks.isHexDigit(c))
					{
						buffer.append(c);
					}
					else
					{
						TextBuilders.appendIfNotNull(unescaped, decodeCodePoint(buffer.toString()));
						buffer.setLength(0);

						switch (c)
						{
							case '\\':
								state = 1;
								break;

							case '\r':
							case '\n':
							case '\f':
							case '\t':
							case ' ':
								state = 0;
								break;

							default:
								unescaped.append(c);
								state = 0;
								break;
						}
					}

					break;
			}
		}

		// A hex escape at the very end of the text is flushed here. A trailing lone backslash
		// leaves the loop in state 1 and is dropped.
		if (buffer.length() > 0)
		{
			TextBuilders.appendIfNotNull(unescaped, decodeCodePoint(buffer.toString()));
		}

		return unescaped.toString();
	}

	private static String decodeCodePoint(String number)
	{
		// The codepoint may be valid yet not supported in java string

		int codePoint = NumberFormat2.parseHex(number);

		boolean invalid = !CodePointUtil.isValidCodePoint(codePoint);
		boolean unsupported = !CodePointUtil.isSupplementary(codePoint) && CodePointUtil.isSurrogate((char) codePoint);

		// Zero, values outside the code point range and lone surrogates become U+FFFD.
		return (codePoint == 0 || invalid || unsupported ? "\uFFFD" : CodePointUtil.fromCodePoint(codePoint));
	}

}
