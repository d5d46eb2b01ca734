/*
 * Reads a header or footer style element, passing each header-footer-properties child into one new
 * PageLayoutStyle and skipping other children; the style is returned even when nothing was read.
 */
package com.zaldavan.style;

class HeaderFooterReader {
	
	// reads the header-footer-properties child of the given element
	static PageLayoutStyle readHeaderFooter(OdfImportContext vi, String headerFooter) {
		PageLayoutStyle uo = new PageLayoutStyle();
		SvgPathReader vk = vi.getXmlReader();
		while (vk.seekElement(headerFooter)) {
			if ("header-footer-properties".equals(vk.getName())) {
				HeaderFooterPropertiesReader.readHeaderFooterProperties(vi, uo);
			} else {
				vk.skipElement();
			}
		}
		return uo;
	}
}
