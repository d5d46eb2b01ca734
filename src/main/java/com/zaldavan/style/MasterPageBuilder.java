/*
 * Imports a style:header or style:footer element, plain or -left, of a master page into a new
 * CellRange that is added to the page style's headers and footers. headerFooterType picks the
 * range kind, and a -left element turns on even and odd headers. The page style's properties are
 * copied onto the matching header or footer layout's data style. The display attribute is
 * reported, then each child is dispatched by name to the paragraph, list, table, section or
 * tracked-change importers. Nothing happens when no master style matches the page layout name.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Cast;
import imaging.Checks;

class MasterPageBuilder {

	/**
	 * Positions match the case numbers in buildBodyContent.
	 */
	private static final AttributeIndex BODY_ELEMENTS = new AttributeIndex("p", 
			"h", "list", "table", "section", "tracked-changes", "change",
			"change-start", "change-end", "region-center", "region-left", "region-right", 
			"alphabetical-index-auto-mark-file", "dde-connection-decls", "index-title", 
			"sequence-decls", "user-field-decls", "variable-decls");
	
	// <style:header> | <style:footer>
	static void buildMasterPage(OdfImportContext vi, MasterPageContext vi1, String headerFooter) throws Exception {
		StyleReference vu = Cast.cast(
				vi.getStyles().findMasterStyle(vi1.getPageLayoutName(), null, vi.isInTable(), true), StyleReference.class);
		if (vu == null)
			return;
		CellRange dq = new CellRange(vi.getDocument(), headerFooterType(vi1, headerFooter));
		PageLayoutStyle uo = headerFooter.startsWith("header") ? vu.getHeader() : vu.getFooter();
		DataStyle nd = uo != null ? uo.getDataStyle() : null;
		if (headerFooter.endsWith("-left"))
			vi.getDocument().getSettings().evenAndOddHeaders = true;
		if (nd != null)
			nd.setProperties(vi1.getPageStyle().getProperties());
		writeDisplayAttributes(vi, headerFooter);
		buildBodyContent(vi, vi1, headerFooter, dq);
		dq.setVisible(false);
		vi1.getPageStyle().getHeadersFooters().add(dq);
	}

	private static void buildBodyContent(OdfImportContext vi, MasterPageContext vi1, String headerFooter, CellRange dq) throws Exception {
		// Active styles left from earlier content are cleared before this body is imported.
		vi.getActiveStyles().clear();
		SvgPathReader vk = vi.getXmlReader();
		while (vk.seekElement(headerFooter)) {
			String name = vk.getName();
			// Index elements are checked before the switch; an index the importer does not take is
			// skipped.
			if (AttributeUtil.isIndexElement(name)) {
				if (!TocIndexImporter.importIndex(vi, dq, vi1, headerFooter))
					vi.getXmlReader().skipElement();
				continue;
			}
			switch (BODY_ELEMENTS.indexOf(name)) {
			case 0:
			case 1:
				ListItemReader.importParagraph(vi, name, dq);
				break;
			case 2:
				ListReader.readList(vi, dq, null);
				break;
			case 3:
				TableContentWriter.writeTable(vi, dq);
				break;
			case 4: // <text:section>
				BodyContentDispatcher.convertChildren(vi, "section", dq);
				break;
			case 5:// <text:tracked-changes>
				ControlHandler.process(vi);
				break;
			case 6: // <text:change>
				{
					// A text:change replaces the range content with a new Document3 that receives
					// the change.
					Document3 fx = new Document3(vi.getDocument());
					dq.setContent(fx);
					TrackedChangeHandler.applyChanges(vi, fx);
				}
				break;
			case 7:// <text:change-start>
				TrackedChangeHandler.insertChange(vi);
				break;
			case 8: // <text:change-end>
				TrackedChangeHandler.removeChange(vi);
				break;
			case 9: // <region-center>
			case 10: // <region-left>
			case 11: // <region-right>
			case 12: // <text:alphabetical-index-auto-mark-file>
			case 13: // <text:dde-connection-decls>
			case 14: // <text:index-title>
			case 15: // <text:sequence-decls>
			case 16: // <text:user-field-decls>
			case 17: // <text:variable-decls>
				vi.reportUnsupportedToken(1, true, headerFooter);
				break;
			default:
				vk.skipElement();
			}
		}
	}

	private static void writeDisplayAttributes(OdfImportContext vi, String headerFooter) {
		SvgPathReader vk = vi.getXmlReader();
		while (vk.hasAttributesExcludingXmlns()) {
			if ("display".equals(vk.getName())) {
				vi.reportUnsupportedToken(256, false, headerFooter);
			}
		}
	}
	
	private static int headerFooterType(MasterPageContext vi, String headerFooter) {
		// header-left gives 0 and header 1 (4 in compatibility mode); footer-left gives 2 and
		// footer 3 (5 in compatibility mode).
		if (headerFooter.startsWith("header")) {
			if (headerFooter.endsWith("-left")) {
				return 0;
			}
			return Checks.isCompatibilityMode(vi.getDocument()) ? 4 : 1;
		}
		// footer
		if (headerFooter.endsWith("-left")) {
			return 2;
		}
		return Checks.isCompatibilityMode(vi.getDocument()) ? 5 : 3;
	}
}
