/*
 * Writes the document's fonts as a w:fonts element, the output side of FontReader. It first writes
 * the default ascii, fareast, h-ansi and cs font names as attributes of w:defaultFonts, then
 * writes one w:font for each entry in the font lookup, using the child names FontReader reads. The
 * altName, panose-1, notTrueType and sig parts appear only when the FontFace holds the matching
 * data, and every startElement has a matching endElement.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.NumberFormat2;

class FontTableWriter {
	static void writeFontTable(Document2 doc, WordmlMarkupWriter ctx) {
		ctx.startElement("w:fonts");
		ctx.startElement("w:defaultFonts");
		BorderProperties props = doc.getStyles().getDefaults();
		FontScheme layout = doc.getLayout();
		// Each default font is passed with the document layout to FontRef.resolveName, which
		// supplies the name written.
		ctx.writeAttributeString("w:ascii", FontRef.resolveName(props.getAsciiFont(), layout));
		ctx.writeAttributeString("w:fareast", FontRef.resolveName(props.getEastAsiaFont(), layout));
		ctx.writeAttributeString("w:h-ansi", FontRef.resolveName(props.getHAnsiFont(), layout));
		ctx.writeAttributeString("w:cs", FontRef.resolveName(props.getComplexFont(), layout));
		ctx.endElement();

		for (FontFace ff : doc.getFontLookup()) {
			ctx.startElement("w:font");
			ctx.writeAttributeString("w:name", ff.getName());
			if (Checks.hasText(ff.getAlternates())) {
				// indexOf(0) looks for the character with code 0; the alternates are cut before it
				// and stored back into the FontFace, so the model itself changes. For example,
				// "Arial" followed by a NUL and "X" becomes "Arial".
				if (ff.getAlternates().indexOf(0) >= 0) {
					ff.setAlternates(ff.getAlternates().substring(0, 0 + ff.getAlternates().indexOf(0)));
				}
				ctx.writeString("w:altName", ff.getAlternates().replace('\0', ';'));
			}
			if (ff.getPanose() != null) {
				ctx.writeString("w:panose-1", Checks.toHexString(ff.getPanose()));
			}

			// getAlignment holds what FontReader parsed from the hex charset value.
			ctx.writeString("w:charset", NumberFormat2.formatIntPad2(ff.getAlignment()));
			ctx.writeString("w:family", OoxmlEnumMappings.formatFontFamily(ff.getSize()));
			// Written when isBold is false, which mirrors the negation applied when the font is
			// read.
			if (!ff.isBold()) {
				ctx.writeEmptyElement("w:notTrueType");
			}
			ctx.writeString("w:pitch", MathJcMapper.tableLayoutName(ff.getWeight()));
			// The six values come from offsets 0 to 20 of the 24-byte array, the same layout
			// readFontSignature fills.
			if (ff.getCheckData() != null) {
				ctx.startElement("w:sig");
				ctx.writeAttributeString("w:usb-0", BorderTypeMapper.formatUInt32(ff.getCheckData(), 0));
				ctx.writeAttributeString("w:usb-1", BorderTypeMapper.formatUInt32(ff.getCheckData(), 4));
				ctx.writeAttributeString("w:usb-2", BorderTypeMapper.formatUInt32(ff.getCheckData(), 8));
				ctx.writeAttributeString("w:usb-3", BorderTypeMapper.formatUInt32(ff.getCheckData(), 12));
				ctx.writeAttributeString("w:csb-0", BorderTypeMapper.formatUInt32(ff.getCheckData(), 16));
				ctx.writeAttributeString("w:csb-1", BorderTypeMapper.formatUInt32(ff.getCheckData(), 20));
				ctx.endElement();
			}
			ctx.endElement();
		}
		ctx.endElement();
	}
}
