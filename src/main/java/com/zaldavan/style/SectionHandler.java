/*
 * Writes the start and end of a text:section during export. Nothing is written when the document
 * has at most one section and the section marker is off. In layout mode the section's style is
 * written. In frame mode the element is opened, or a soft page break is written instead when a
 * break is pending; endSection closes the element under the same conditions.
 */
package com.zaldavan.style;

class SectionHandler {
	
	private ExportContext context;
	private StyleWriter sectionNames;

	SectionHandler(ExportContext context) {
		this.context = context;
		sectionNames = new StyleWriter(this.context);
	}
	
	int writeSection(ElementWrapper d) {
		Context ar = context.getDocument();
		// The run is recorded even when no section is written.
		context.setCurrentRun(d);
		if (ar.getSections().size() <= 1 && !ar.getSettings().sectionMarker.isEnabled())
			return 0;
		if (context.isLayoutMode()) {
			sectionNames.writeStyle(d);
		}
		if (context.isFrameMode()) {
			XmlWriter2 xh = context.getXmlWriter();
			if (context.isPendingBreak()) {
				xh.writeEmptyElement("text:soft-page-break");
				return 0;
			}
			xh.startElement("text:section");
			// The section style written by writeStyle and the section itself both take the
			// section's S name.
			xh.writeAttribute("text:style-name", sectionNames.nextSectionName());
			xh.writeAttribute("text:name", sectionNames.nextSectionName());
			// text:protected is written only under form-field protection, as the inverse of the
			// section's isProtected flag.
			if (ar.getSettings().documentProtection.getProtectionType() == ProtectionType.ALLOW_ONLY_FORM_FIELDS)
				xh.writeAttribute("text:protected", d.getProperties().isProtected() ? "false" : "true");
		}
		return 0;
	}
	
	int endSection() {
		if (context.isFrameMode() && (context.getDocument().getSections().size() > 1
				|| context.getDocument().getSettings().sectionMarker.isEnabled())
				&& !context.isPendingBreak()) {
			context.getXmlWriter().endElement("text:section");
		}
		return 0;
	}
}
