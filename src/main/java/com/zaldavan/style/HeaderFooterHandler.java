package com.zaldavan.style;

import imaging.StringUtils2;

class HeaderFooterHandler {
	
	private ExportContext context;
	
	HeaderFooterHandler(ExportContext context) {
		this.context = context;
	}
	
	/**
	 * Returns 1 in the content.xml passes, whose body holds no header or footer, and 0 otherwise;
	 * output is written only in mode 4 and only for a non-empty range.
	 */
	int writeHeaderFooter(CellRange dq) throws Exception {
		if (context.isDocumentMode())
			return 1;
		if (!dq.hasContent() && context.getMode() == 4) {
			context.getXmlWriter().startElement(headerFooterStyleName(dq));
			context.setHeaderCounter(context.getHeaderCounter()+1);
			FieldImporter d = new FieldImporter(context);
			d.importField(dq);
		}
		return 0;
	}

	/**
	 * Must use the same conditions as writeHeaderFooter so that start and end elements stay
	 * paired.
	 */
	int endHeaderFooter (CellRange dq) {
		if (!dq.hasContent() && context.getMode() == 4)
			context.getXmlWriter().endElement(headerFooterStyleName(dq));
		return 0;
	}	
	
	private static String headerFooterStyleName(CellRange dq) {
		String name = dq.isVisible() ? "style:header" : "style:footer";
		int pos = dq.getBorderStyle();
		// Positions 0 and 2 are the left-page variants, as assigned by
		// MasterPageBuilder.headerFooterType.
		if (pos == HeaderFooterType.HEADER_EVEN || pos == HeaderFooterType.FOOTER_EVEN) {
			name = StringUtils2.format("{0}-left", name);
		}
		return name;
	}
}
