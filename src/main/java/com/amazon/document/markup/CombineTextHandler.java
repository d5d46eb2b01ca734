/*
 * Marks runs flagged for vertical East Asian layout so their text renders combined horizontally
 * inside vertical writing. In vertical mode, processXml replaces the t element of each such run
 * with a w:t holding a random UUID and records the escaped original text. processHtml then puts
 * that text back into any span whose whole text is a UUID, and prefixes the span's style with the
 * combine rule. Both steps are skipped when isVertical is false, and processXml must run first on
 * the same instance.
 */
package com.amazon.document.markup;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.jsoup.nodes.Entities;
import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.amazon.diagnostics.ConversionException;

public class CombineTextHandler implements DocumentFilter {
	private static final Logger log = Logger.getLogger(CombineTextHandler.class);
	/**
	 * Maps each UUID placeholder to the escaped run text; nothing in this class clears it.
	 */
	private final Map<String, String> placeholders = new HashMap<>();
	private static final String styleAttr = "style";

	@Override
	public void processXml(Document document, boolean isVertical) throws ConversionException {
		if(isVertical) {
			markHorizontalRuns(document);
		}
	}

	@Override
	public void processHtml(org.jsoup.nodes.Document document, boolean isVertical) {
		if(!isVertical) {
			return;
		}
		if(!placeholders.isEmpty()) {
			log.info("Replacing placeholders placed for horizontal text in vertical document now...");
			Elements spanElements = document.getElementsByTag("span");
			for (org.jsoup.nodes.Element eachElement : spanElements) {
				String eachElementText = eachElement.text();
				if(placeholders.containsKey(eachElementText)) {
					eachElement.html(placeholders.get(eachElementText));
					//Also, add the combine horizontal CSS style
					String combineCSS = "-webkit-text-combine:horizontal;";
					// Any existing style is kept after the new rule, so "color:red" becomes
					// "-webkit-text-combine:horizontal;color:red".
					if(eachElement.hasAttr(styleAttr)) {
						combineCSS += eachElement.attr(styleAttr);
					}
					eachElement.attr(styleAttr, combineCSS);
				}
			}
		}
	}

	private void markHorizontalRuns(Document doc) throws ConversionException {
		XPath xPath =  XPathFactory.newInstance().newXPath();
		try {
			// Only runs that are direct children of a paragraph directly under body match this
			// path; runs inside any other element are not visited.
			NodeList runs = (NodeList) xPath.evaluate("/document/body/p/r", 
					doc.getDocumentElement(), XPathConstants.NODESET);
			for (int i = 0; i < runs.getLength(); i++) {
				Element run = (Element) runs.item(i);
				// The attribute evaluates to an empty string when it is absent, so only an
				// explicit "1" counts.
				boolean isVerticalRun = "1".equals((String) xPath.evaluate("rPr/eastAsianLayout/@vert", 
						run, XPathConstants.STRING)); 
				if(isVerticalRun) {
					//Read the "t" element, if one exists
					Node t = (Node) xPath.evaluate("t",  run, XPathConstants.NODE);
					if(t != null) {
						//Create a "w:t" element and replace it
						Element origElem = (Element)t;
						Element elem = doc.createElement("w:t");
						String wtStr = UUID.randomUUID().toString();
						// Stores the value of the t element's first child node, escaped for HTML.
						placeholders.put(wtStr, Entities.escape(origElem.getFirstChild().getNodeValue(), new org.jsoup.nodes.Document.OutputSettings()));
						elem.setNodeValue(wtStr);
						elem.setTextContent(wtStr);
						run.insertBefore(elem, origElem);
						run.removeChild(origElem);
					}
					run.normalize();
				}
			}
		} catch (XPathExpressionException xpe) {
			// XPath failures reach the caller as a ConversionException.
			throw new ConversionException(xpe);
		}
	}
}
