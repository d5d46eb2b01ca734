/*
 * Reads a style:header-footer-properties element into a PageLayoutStyle, first its attributes and
 * then its child elements. Margin attributes go to the style's properties. min-height, height and
 * dynamic-spacing are stored through setColumns, setRows and setLandscape. The other listed
 * attributes and any background-image child are reported as unsupported, unknown attributes are
 * reported as unexpected, and other children are skipped.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class HeaderFooterPropertiesReader {
	
	/**
	 * Positions in this list are the case numbers in applyHeaderFooterAttributes, so entries must
	 * keep their order.
	 */
	private static final AttributeIndex HEADER_FOOTER_ATTRIBUTES = new AttributeIndex(
			"min-height", "height", "dynamic-spacing",
			"background-color", "border", "border-bottom", "border-left",
			"border-right", "border-top", "padding", "padding-bottom",
			"padding-left", "padding-right", "padding-top", "border-line-width",
			"border-line-width-bottom", "border-line-width-left",
			"border-line-width-right", "border-line-width-top",
			"shadow");
	
	// <style:header-footer-properties...
	static void readHeaderFooterProperties(OdfImportContext vi, PageLayoutStyle uo) {
		DataStyle nd = new DataStyle();
		applyHeaderFooterAttributes(vi, uo);
		readBackgroundImage(vi);
		if (nd.size() > 0)
			uo.setDataStyle(nd);
	}

	// <style:background-image>
	private static void readBackgroundImage(OdfImportContext vi) {
		SvgPathReader vk = vi.getXmlReader();
		// Visits each child until the element ends; everything except background-image is skipped
		// unread.
		while (vk.seekElement("header-footer-properties")) {
			if ("background-image".equals(vk.getName())) {
				vi.reportUnsupportedToken(1, true, "style:header-footer-properties");
			} else {
				vk.skipElement();
			}
		}
	}

	// <style:header-footer-properties...
	private static void applyHeaderFooterAttributes(OdfImportContext vi, PageLayoutStyle uo) {
		SvgPathReader vk = vi.getXmlReader();
		while (vk.hasAttributesExcludingXmlns()) {
			// Margin attributes are consumed here and never reach the switch.
			if (OdfImportContext.importMarginAttribute(vk, uo.getProperties()))
				continue;
			int index = HEADER_FOOTER_ATTRIBUTES.indexOf(vk.getName());
			switch (index) {
			case 0:// min-height
				uo.setColumns(AttributeUtil.parseInt(vk.getValue()));
				break;
			case 1: // height
				uo.setRows(AttributeUtil.parseInt(vk.getValue()));
				break;
			case 2:// dynamic-spacing
				uo.setLandscape("true".equals(vk.getValue()));
				break;
			case 3:// background-color
			case 4: // border
			case 5: // border-bottom
			case 6: // border-left
			case 7: // border-right
			case 8: // border-top
			case 9: // padding
			case 10:// padding-bottom
			case 11:// padding-left
			case 12:// padding-right
			case 13:// padding-top
			case 14:// border-line-width
			case 15:// border-line-width-bottom
			case 16:// border-line-width-left
			case 17:// border-line-width-right
			case 18:// border-line-width-top
			case 19:// shadow
				vi.reportUnsupportedToken(256, false, "style:header-footer-properties");
				break;
			default:
				vi.reportUnexpectedTag("style:header-footer-properties", vk.getName());
			}
		}
	}
}
