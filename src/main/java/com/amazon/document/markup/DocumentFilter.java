package com.amazon.document.markup;

import org.w3c.dom.Document;

import com.amazon.diagnostics.ConversionException;

/**
 * A filter over a Word document: processXml runs on the document.xml DOM before the HTML is made,
 * and processHtml on the HTML made from it. Both get the same vertical-writing flag.
 */
public interface DocumentFilter {

	/**
	 * Only processXml may throw a checked exception; processHtml has none.
	 */
	void processXml(Document document, boolean isVertical) throws ConversionException;

	void processHtml(org.jsoup.nodes.Document document, boolean isVertical);
}
