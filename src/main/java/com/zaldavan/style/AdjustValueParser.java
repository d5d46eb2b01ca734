/*
 * Reads attributes of the current XML element into values the caller uses: point and size
 * attributes packed into a long, and boolean lock flags copied into an AttributeReader under
 * numeric keys. Every method looks each attribute name up in the shared ATTRIBUTE_INDEX and
 * switches on its position, so every case number depends on the order of that name list.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.PackedDimension;
import imaging.PackedPoint;

class AdjustValueParser {
	/**
	 * Positions in this list are the case labels below: x is 8, cy is 11, noGrp is 23 and extLst
	 * is 29. Inserting or reordering a name shifts every case after it.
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
	 * Consumes all remaining attributes; a missing x or y stays 0, and a name with no case does
	 * nothing.
	 */
	static long readPoint(XmlReader xmlReader) {
		int x = 0;
		int y = 0;
		while (xmlReader.hasAttributesExcludingXmlns()) {
			switch (ATTRIBUTE_INDEX
					.indexOf(xmlReader.getName())) {
			case 8:
				x = xmlReader.getValueAsInt();
				break;
			case 9:
				y = xmlReader.getValueAsInt();
				break;
			}
		}
		return PackedPoint.pack(x, y);
	}
	
	static long readSize(XmlReader xmlReader) {
		int cx = 0;
		int cy = 0;
		while (xmlReader.hasAttributesExcludingXmlns()) {
			switch (ATTRIBUTE_INDEX
					.indexOf(xmlReader.getName())) {
			case 10:
				cx = xmlReader.getValueAsInt();
				break;
			case 11:
				cy = xmlReader.getValueAsInt();
				break;
			}
		}
		return PackedDimension.pack(cx, cy);
	}
	
	/**
	 * Only the nine names with a case are stored, under the reader's own numeric keys; all other
	 * attributes are consumed and ignored.
	 */
	static void readEffectAttributes(XmlReader xmlReader,
			AttributeReader attributereader) {
		while (xmlReader.hasAttributesExcludingXmlns()) {
			switch (ATTRIBUTE_INDEX.indexOf(xmlReader.getName())) {
			default:
				break;

			case 16:
				attributereader.setValue(126, xmlReader.getValueAsBoolean());
				break;

			case 18:
				attributereader.setValue(120, xmlReader.getValueAsBoolean());
				break;

			case 20:
				attributereader.setValue(828, xmlReader.getValueAsBoolean());
				break;

			case 21:
				attributereader.setValue(123, xmlReader.getValueAsBoolean());
				break;

			case 22:
				attributereader.setValue(124, xmlReader.getValueAsBoolean());
				break;

			case 23:
				attributereader.setValue(127, xmlReader.getValueAsBoolean());
				break;

			case 24:
				attributereader.setValue(121, xmlReader.getValueAsBoolean());
				break;

			case 26:
				attributereader.setValue(119, xmlReader.getValueAsBoolean());
				break;

			case 27:
				attributereader.setValue(122, xmlReader.getValueAsBoolean());
				break;
			}
		}
		
		// Advances the reader and uses the name found there as the bound for seekElement. An
		// extLst child continues the loop without skipElement; any other child is skipped whole.
		xmlReader.hasNext();
		String s = xmlReader.getName();
		while (xmlReader.seekElement(s)) {
			switch (ATTRIBUTE_INDEX.indexOf(xmlReader.getName())) {
			case 29:
				continue;
			}
			xmlReader.skipElement();
		}
	}
}
