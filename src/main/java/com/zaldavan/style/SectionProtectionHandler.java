/*
 * Imports a text:section. Inside a table cell, or when the parent is a StyledNode, its children go
 * straight into the parent. Otherwise a new section with break type 0 and its own body is created
 * on the page style, and its attributes are read. Its section style is then looked up to set
 * column balancing and to receive the section properties. Its children are converted while the
 * section sits on the import context's attribute stack.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Cast;

class SectionProtectionHandler {

	private static final AttributeIndex SECTION_ATTRIBUTES = new AttributeIndex(
			"protected", "condition", "display", "name", "protection-key",
			"protection-key-digest-algorithm", "id");
	
	// <text:section>
	static void writeSectionOrCell(OdfImportContext vi, MasterPageContext vi1, BookmarkSource v, String src) throws Exception {
		if (!isTableCell(v, src)) {
			ElementWrapper d = vi1.getPageStyle().newSection();
			DataStyle nd = d.getProperties();
			nd.setBreakType(0);
			d.setBody(new RangeHolder(vi.getDocument()));
			readSectionAttributes(vi, nd);
			PageRef uj = (PageRef)vi.getStyles().findSectionStyle(vi.getElementName(), "section", vi.isInTable());
			vi.getDocument().getSettings().compatSettings.setNoColumnBalance(uj != null && uj.isVisible());
			if (uj != null && uj.getPage() != null) {
				uj.getPage().setProperties((PropertyCollection) nd);
			}
			// The section stays on the stack only while its children are converted.
			vi.getAttributes().push(d);
			vi.setInHeader(true);
			BodyContentDispatcher.convertChildren(vi, "section", d.getBody());
			vi.setInFooter(true);
			vi.getAttributes().pop();
		} else {
			BodyContentDispatcher.convertChildren(vi, "section", v);
		}
	}

	private static boolean isTableCell(BookmarkSource v, String src) {
		return "table-cell".equals(src) || Cast.cast(v, StyledNode.class) != null;
	}

	private static void readSectionAttributes(OdfImportContext vi, DataStyle nd) {
		SvgPathReader vk = vi.getXmlReader();
		while (vk.hasAttributesExcludingXmlns()) {
			if (vi.importCommonAttribute(vk))
				continue;
			int index = SECTION_ATTRIBUTES.indexOf(vk.getName());
			switch (index) {
			case 0: // protected
				// Only the value true changes state: it sets keep-layout and clears form
				// protection on the section.
				if ("true".equals(vk.getValue())) {
					vi.setKeepLayout(true);
					nd.setProtectedForForms(false);
				}
				break;
			case 1: // condition
			case 2: // display
			case 3: // name
			case 4: // protection-key
			case 5: // protection-key-digest-algorithm
			case 6: // id
				vi.reportUnsupportedToken(256, false, "text:section");
				break;
			default:
				vi.reportUnexpectedTag("text:section", vk.getName());
			}
		}
		vk.hasNext();
	}
}
