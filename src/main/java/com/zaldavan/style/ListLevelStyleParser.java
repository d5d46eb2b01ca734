/*
 * Reads style:list-level-properties into a ListLevelStyle. Offsets from space-before,
 * min-label-width and min-label-distance are combined only after all attributes are read, so
 * attribute order does not affect them. When list-level-position-and-space-mode is present, the
 * list-level-label-alignment child is read afterwards, and its margin-left and text-indent
 * overwrite the offsets computed from the attributes.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class ListLevelStyleParser {

	/**
	 * Both parsers share this index: entries up to y serve list-level-properties, and the last
	 * four serve list-level-label-alignment, which reports any earlier entry as unexpected.
	 */
	private static final AttributeIndex LIST_LEVEL_ATTRIBUTES = new AttributeIndex(
			"space-before", "min-label-width", "min-label-distance",
			"text-align", "width", "height", "list-level-position-and-space-mode",
			"font-name", "vertical-pos", "vertical-rel", "y",
			"list-tab-stop-position", "text-indent", "margin-left",
			"label-followed-by");
	
	
	static void applyListLevelProperties(OdfImportContext vi, ListLevelStyle eu) {
		if (parseListLevelAttributes(vi, eu))
			parseLabelAlignment(vi, eu);
	}

	private static boolean parseListLevelAttributes(OdfImportContext vi, ListLevelStyle eu) {
		SvgPathReader vk = vi.getXmlReader();
		int spaceBefore = 0;
		int labelMinWidth = 0;
		int labelMinDistance = 0;
		boolean labelAlignmentPrefound = false;
		while (vk.hasAttributesExcludingXmlns()) {
			String attVal = vk.getValue();
			int index = LIST_LEVEL_ATTRIBUTES.indexOf(vk.getName());
			switch (index) {
			case 0: // space-before
				spaceBefore = AttributeUtil.parseInt(attVal);
				break;
			case 1: // min-label-width
				labelMinWidth = AttributeUtil.parseInt(attVal);
				break;
			case 2: // min-label-distance
				labelMinDistance = AttributeUtil.parseInt(attVal);
				break;
			case 3: // text-align
				if ("start".equals(attVal)) {
					// start is reported as unsupported but is still mapped like any other value.
					vi.reportUnsupportedValue(256, "style:list-level-properties", "fo:text-align", attVal);
				}
				eu.setAlignment(FormatMappings.anchorCode(attVal));
				break;
			case 4: // width
				// Width and height apply only to a picture bullet and are otherwise dropped
				// without a report.
				if (eu.hasPictureBullet()) {
					eu.getPictureBullet().setProperty(4131, AttributeUtil.parseDouble(attVal));
				}
				break;
			case 5: // height
				if (eu.hasPictureBullet()) {
					eu.getPictureBullet().setProperty(4132, AttributeUtil.parseDouble(attVal));
				}
				break;
			case 6: // list-level-position-and-space-mode
				labelAlignmentPrefound = true;
				break;
			case 7: // font-name
			case 8: // vertical-pos
			case 9: // vertical-rel
			case 10:// y
				vi.reportUnsupportedToken(256, false, "style:list-level-properties");
				break;
			default:
				vi.reportUnexpectedTag("style:list-level-properties", vk.getName());
			}
		}
		applyLabelOffsets(eu, labelMinWidth, labelMinDistance, spaceBefore);
		return labelAlignmentPrefound;
	}
	
	// compute text offset from label-alignment and min-label-width
	private static void applyLabelOffsets(ListLevelStyle eu, int labelWidth, int labelSpace, int spaceBefore) {
		// Example for alignment code 2: label width 300 and distance 50 set space before to 300
		// and space after to 300 - 50 - 300 = -50. min-label-distance is used only in this branch,
		// and a zero label width keeps the space before already set.
		if (eu.getAlignment() == 2) {
			if (labelWidth != 0)
				eu.getParagraphProps().setSpaceBefore(labelWidth);
			eu.getParagraphProps().setSpaceAfter(labelWidth - labelSpace - eu.getParagraphProps().getSpaceBefore());
		} else {
			// Example: space-before 200 and label width 300 give space before 500 and space after
			// 200 - 500 = -300; a zero sum keeps the space before already set.
			if (labelWidth+spaceBefore != 0)
				eu.getParagraphProps().setSpaceBefore(labelWidth + spaceBefore);
			eu.getParagraphProps().setSpaceAfter(spaceBefore - eu.getParagraphProps().getSpaceBefore());
		}
	}

	private static void parseLabelAlignment(OdfImportContext vi, ListLevelStyle eu) {
		SvgPathReader vk = vi.getXmlReader();
		while (vk.seekElement("list-level-properties")) {
			if ("list-level-label-alignment".equals(vk.getName())) {
				parseLabelAlignmentAttributes(vi, eu);
			} else {
				vk.skipElement();
			}
		}
	}

	private static void parseLabelAlignmentAttributes(OdfImportContext vi, ListLevelStyle eu) {
		SvgPathReader vk = vi.getXmlReader();
		while (vk.hasAttributesExcludingXmlns()) {
			String attVal = vk.getValue();
			int index = LIST_LEVEL_ATTRIBUTES.indexOf(vk.getName());
			switch (index) {
			case 11: // list-tab-stop-position
				eu.setValue(AttributeUtil.parseDouble(attVal));
				break;
			case 12: // text-indent
				// A percent text-indent is reported, but its value is still passed to parseInt.
				if (attVal.endsWith("%"))
					vi.reportUnsupportedValue(256, "style:list-level-label-alignment", "fo:text-indent", "percent");
				eu.getParagraphProps().setSpaceAfter(AttributeUtil.parseInt(attVal));
				break;
			case 13: // margin-left
				eu.getParagraphProps().setSpaceBefore(AttributeUtil.parseInt(attVal));
				break;
			case 14: // label-followed-by
				eu.setTrailingCharacter(FormatMappings.tabSuffixCode(attVal));
				break;
			default:
				vi.reportUnexpectedTag("style:list-level-label-alignment", vk.getName());
			}
		}
	}
}
