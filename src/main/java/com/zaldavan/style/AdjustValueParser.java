package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.PackedDimension;
import imaging.PackedPoint;

class AdjustValueParser {
	/**
	 * Switch cases below use positions in this list, so reordering or inserting names breaks every
	 * reader.
	 */
	private static final AttributeIndex ATTRIBUTE_INDEX = new AttributeIndex(
			"prstClr","schemeClr","srgbClr","val","alpha","tint",
			"satMod", "shade","x","y","cx",
			"cy","l","t","r","b",
			"noAdjustHandles","noChangeArrowheads",
			"noChangeAspect","noDrilldown","noChangeShapeType","noCrop",
			"noEditPoints","noGrp","noMove","noResize","noRot",
			"noSelect","a","extLst");
	
	/**
	 * Missing attributes leave zero; unknown ones are ignored.
	 */
	static long readPoint(XmlReader xmlReader) {
		int x = 0;
		int y = 0;
		while (xmlReader.hasNext()) {
			switch (ATTRIBUTE_INDEX
					.indexOf(xmlReader.getName())) {
			case 8:
				x = xmlReader.readInt();
				break;
			case 9:
				y = xmlReader.readInt();
				break;
			}
		}
		return PackedPoint.pack(x, y);
	}
	
	static long readSize(XmlReader xmlReader) {
		int cx = 0;
		int cy = 0;
		while (xmlReader.hasNext()) {
			switch (ATTRIBUTE_INDEX
					.indexOf(xmlReader.getName())) {
			case 10:
				cx = xmlReader.readInt();
				break;
			case 11:
				cy = xmlReader.readInt();
				break;
			}
		}
		return PackedDimension.pack(cx, cy);
	}
	
	/**
	 * Maps lock flags to attribute ids; unlisted names are ignored.
	 */
	static void readEffectAttributes(XmlReader xmlReader,
			AttributeReader attributereader) {
		while (xmlReader.hasNext()) {
			switch (ATTRIBUTE_INDEX.indexOf(xmlReader.getName())) {
			default:
				break;

			case 16:
				attributereader.set(126, xmlReader.readValString());
				break;

			case 18:
				attributereader.set(120, xmlReader.readValString());
				break;

			case 20:
				attributereader.set(828, xmlReader.readValString());
				break;

			case 21:
				attributereader.set(123, xmlReader.readValString());
				break;

			case 22:
				attributereader.set(124, xmlReader.readValString());
				break;

			case 23:
				attributereader.set(127, xmlReader.readValString());
				break;

			case 24:
				attributereader.set(121, xmlReader.readValString());
				break;

			case 26:
				attributereader.set(119, xmlReader.readValString());
				break;

			case 27:
				attributereader.set(122, xmlReader.readValString());
				break;
			}
		}
		
		// After the attributes, child elements are skipped until the reader leaves the element.
		xmlReader.advance();
		String s = xmlReader.getName();
		while (xmlReader.seekElement(s)) {
			switch (ATTRIBUTE_INDEX.indexOf(xmlReader.getName())) {
			// This continue does not advance the reader, so an extLst child loops forever.
			case 29:
				continue;
			}
			xmlReader.skipElement();
		}
	}
}
