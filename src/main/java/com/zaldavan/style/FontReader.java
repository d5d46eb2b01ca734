/*
 * Reads a fonts element into the document: the defaultFonts attributes go into the default style
 * properties, and each font child becomes a FontFace added to the document's font lookup. readFont
 * walks a font's child elements to fill the FontFace, and readFontSignature places the six sig
 * attributes into a 24-byte array in 4-byte slots. Every case number is a position in
 * fontKeywords, so changing the order of that table changes the meaning of the switches.
 * FontTableWriter writes the same structure back out.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class FontReader {
	/**
	 * Positions run from 0 for defaultFonts through 18 for csb-1; the order must match the case
	 * labels in all four methods.
	 */
	private static final AttributeIndex fontKeywords;

	static void readFonts(WordDocumentParser ctx) {
		XmlReader xml = ctx.getReader();
		Document2 doc = ctx.getRoot();
		while (xml.seekElement("fonts")) {
			// Position 0 (defaultFonts) is read attribute by attribute; position 1 (font) yields
			// one FontFace; any other element is skipped whole.
			switch (fontKeywords.indexOf(xml.getName())) {
				case 0:
					while (xml.hasAttributesExcludingXmlns()) {
						readFontFamily(ctx);
					}
					break;
				case 1:
					FontFace ff = readFont(xml);
					doc.getFontLookup().addFont(ff);
					break;
				default:
					xml.skipElement();
			}
		}

	}

	/**
	 * Maps ascii to key 230, fareast to 235, h-ansi to 240 and cs to 270 in the defaults; any
	 * other attribute name is ignored without a warning.
	 */
	private static void readFontFamily(WordDocumentParser ctx) {
		XmlReader xml = ctx.getReader();
		BorderProperties p = ctx.getRoot().getStyles().getDefaults();
		switch (fontKeywords.indexOf(xml.getName())) {
			case 2:
				BorderTypeMapper.mapBorder(p, 230, xml.getValue(), false);
				break;
			case 3:
				BorderTypeMapper.mapBorder(p, 235, xml.getValue(), false);
				break;
			case 4:
				BorderTypeMapper.mapBorder(p, 240, xml.getValue(), false);
				break;
			case 5:
				BorderTypeMapper.mapBorder(p, 270, xml.getValue(), false);
		}
	}

	private static FontFace readFont(XmlReader xml) {
		// A font without a name attribute gets the name "".
		FontFace ff = new FontFace(xml.getAttributeValue("name", ""));

		while (xml.seekElement("font")) {
			switch (fontKeywords.indexOf(xml.getName())) {
				case 6:
					ff.setAlternates(xml.readValString());
					break;
				case 7:
					// A new 10-byte array is stored first, and parsePanoseAt then fills the array
					// that getPanose returns, starting at offset 0.
					ff.setPanose(new byte[10]);
					BorderTypeMapper.parsePanoseAt(xml.readValString(), ff.getPanose(), 0);
					break;
				case 8:
					ff.setAlignment(BorderTypeMapper.parseHex(xml.readValString()));
					break;
				case 9:
					ff.setSize(OoxmlEnumMappings.parseFontFamily(xml.readValString()));
					break;
				case 10:
					// The stored flag is the negation of notTrueType; FontTableWriter writes
					// notTrueType when isBold is false, so the value survives a read and write
					// cycle.
					ff.setBold(!xml.readBool());
					break;
				case 11:
					ff.setWeight(MathJcMapper.parseTableLayout(xml.readValString()));
					break;
				case 12:
					// 24 bytes hold six 4-byte fields, one for each of usb-0 to usb-3, csb-0 and
					// csb-1.
					ff.setCheckData(new byte[24]);
					while (xml.hasAttributesExcludingXmlns()) {
						readFontSignature(xml, ff);
					}
					break;
				default:
					xml.skipElement();
			}
		}

		return ff;
	}

	private static void readFontSignature(XmlReader xml, FontFace ff) {
		String value = xml.getValue();
		byte[] bytes = ff.getCheckData();
		int offset;
		// Each name selects a 4-byte slot: usb-0 gives offset 0 and csb-1 gives 20. For example,
		// csb-0 is position 17 and goes to offset 16. Any other attribute throws
		// IllegalArgumentException, which stops the whole font read.
		switch (fontKeywords.indexOf(xml.getName())) {
			case 13:
				offset = 0;
				break;
			case 14:
				offset = 4;
				break;
			case 15:
				offset = 8;
				break;
			case 16:
				offset = 12;
				break;
			case 17:
				offset = 16;
				break;
			case 18:
				offset = 20;
				break;
			default:
				throw new IllegalArgumentException("Parameter name: " + xml.getName());
		}

		BorderTypeMapper.parseSigAt(value, bytes, offset);
	}

	static {
		fontKeywords = new AttributeIndex("defaultFonts",
				"font",
				"ascii",
				"fareast",
				"h-ansi",
				"cs",
				"altName",
				"panose-1",
				"charset",
				"family",
				"notTrueType",
				"pitch",
				"sig",
				"usb-0",
				"usb-1",
				"usb-2",
				"usb-3",
				"csb-0",
				"csb-1");
	}
}
