/*
 * Reads the font table part into the document's FontLookup. readFonts opens the part and adds one
 * FontFace per font child, built by readFont. readFont walks the font's children and stores
 * alternate names, PANOSE bytes, charset, family, the TrueType flag, pitch, signature ranges and
 * embedded font data. Embedded data is fetched by relationship id and interned through the
 * context. Unknown children are skipped, and nothing is read when no font table part resolves.
 */
package com.zaldavan.style;

import imaging.Checks;

import imaging.AttributeIndex;
import imaging.CodePages;

class FontTableReader
	{
	/**
	 * Positions are the case labels in readFont, including the sig attribute names at 12 to 17.
	 */
	private static final AttributeIndex fontNames = new AttributeIndex("font", "altName", "panose1",
		"charset", "family", "notTrueType", "pitch", "sig", "embedRegular", "embedBold", "embedItalic",
		"embedBoldItalic", "usb0", "usb1", "usb2", "usb3", "csb0", "csb1");
	
	static void readFonts(ReaderContext context) throws Exception
		{
		XmlReader reader = context.resolveStoryPart(context.getResourceCache().getFontTablePart());
		if (reader == null)
			{
			return;
			}
		FontLookup fonts = context.getRoot().getFontLookup();
		while (reader.seekElement("fonts"))
			{
			switch (fontNames.indexOf(reader.getName()))
				{
				case 0:
					fonts.addFont(readFont(context));
					break;
				default:
					reader.skipElement();
					break;
				}
			}
		// Called once the part has been read, as the other part readers here do after finishing a
		// part they opened.
		context.getPartWriter();
		}
	private static FontFace readFont(ReaderContext context) throws Exception
		{
		String value = null;
		XmlReader reader = context.getReader();
		FontFace font = new FontFace(reader.getAttributeValue("name", ""));
		while (reader.seekElement("font"))
			{
			switch (fontNames.indexOf(reader.getName()))
				{
				case 1:
					font.setAlternates(reader.readValString());
					break;
				case 2:
					// The ten-byte array is created first so that parsePanoseAt can fill it from
					// offset 0.
					font.setPanose(new byte[10]);
					BorderTypeMapper.parsePanoseAt(reader.readValString(), font.getPanose(), 0);
					break;
				case 3:
					// A val in hex wins. The characterSet attribute is mapped through CodePages,
					// together with the font's name, only when val is empty.
					value = reader.readValString();
					if (Checks.hasText(value))
						{
						font.setAlignment(BorderTypeMapper.parseHex(value));
						}
					else
						{
						value = reader.getAttributeValue("characterSet", "");
						if (Checks.hasText(value))
							{
							font.setAlignment(CodePages.lookupCharset(value, font.getName()));
							}
						}
					break;
				case 4:
					font.setSize(NumberingValues.parseFamily(reader.readValString()));
					break;
				case 5:
					// The flag is stored inverted, so a font marked notTrueType ends with isBold
					// false; FontTableWriter3 inverts it back.
					font.setBold(!reader.readBool());
					break;
				case 6:
					font.setWeight(MathJcMapper.parseTableLayout(reader.readValString()));
					break;
				case 7:
					// Six four-byte fields fill the 24 bytes: usb0 to usb3 at offsets 0, 4, 8 and
					// 12, and csb0 and csb1 at 16 and 20.
					font.setCheckData(new byte[24]);
					while (reader.hasAttributesExcludingXmlns())
						{
						switch (fontNames.indexOf(reader.getName()))
							{
							case 12:
								BorderTypeMapper.parseSigAt(reader.getValue(), font.getCheckData(), 0);
								break;
							case 13:
								BorderTypeMapper.parseSigAt(reader.getValue(), font.getCheckData(), 4);
								break;
							case 14:
								BorderTypeMapper.parseSigAt(reader.getValue(), font.getCheckData(), 8);
								break;
							case 15:
								BorderTypeMapper.parseSigAt(reader.getValue(), font.getCheckData(), 12);
								break;
							case 16:
								BorderTypeMapper.parseSigAt(reader.getValue(), font.getCheckData(), 16);
								break;
							case 17:
								BorderTypeMapper.parseSigAt(reader.getValue(), font.getCheckData(), 20);
								break;
							}
						}
					break;
				case 8:
					// The last argument is the style slot: 0 regular, 1 bold, 2 italic, 3 bold
					// italic. These match embedTag in FontTableWriter3.
					readEmbed(context, reader, font, 0);
					break;
				case 9:
					readEmbed(context, reader, font, 1);
					break;
				case 10:
					readEmbed(context, reader, font, 2);
					break;
				case 11:
					readEmbed(context, reader, font, 3);
					break;
				default:
					reader.skipElement();
					break;
				}
			}
		return font;
		}
	private static void readEmbed(ReaderContext context, XmlReader reader, FontFace font, int style)
			throws Exception
		{
		String relationshipId = reader.readId();
		String fontKey = reader.getAttributeValue("fontKey", (String)null);
		// subsetted defaults to false and fontKey to null when the attribute is absent.
		boolean subsetted = reader.getBooleanAttribute("subsetted", false);
		byte[] bs = context.getPartBytes(relationshipId);
		// an embedded font with a key is stored obfuscated
		if (fontKey != null)
			{
			FontObfuscator.obfuscateFont(bs, fontKey);
			}
		// Kind 1 is the kind FontTableWriter3 reads back with getValuesByKind(1).
		font.addValue(context.internBytes(bs), 1, style, subsetted);
		}
	}
