/*
 * Wraps text that carries an emphasis mark in a span with a -webkit-text-emphasis-style, so the
 * mark survives conversion to HTML. processXml reads the w:val of each w:em, overwrites the text
 * of each w:t in the enclosing run with a random UUID, and stores the styled span markup under it.
 * processHtml later sets that markup as the inner HTML of any span whose whole text is a UUID. The
 * two calls share the placeholders map, so processXml must run first on the same instance.
 */
package com.amazon.document.markup;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.jsoup.nodes.Entities;
import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EmphasisHandler implements DocumentFilter {
	private static final Logger log = Logger.getLogger(EmphasisHandler.class);
	private final Map<String, String> placeholders = new HashMap<>();
	private static final String[] EMPHASIS_STYLES  = {"dot", "none", "circle"};
	
	@Override
	public void processXml(Document document, boolean isVertical) {
		NodeList nodeList = document.getElementsByTagName("w:em");
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            Node parent=node.getParentNode();
            String emphasisTarget = node.getAttributes().getNamedItem("w:val").getNodeValue();
            log.info("Emphasis found with value : " + emphasisTarget);

            // Values other than dot, none or circle fall back to none; for example, w:val "comma"
            // yields -webkit-text-emphasis-style:none.
            String openingSpanTag = "<span style='-webkit-text-emphasis-style:none'>";
            for(String emphasisStyle : EMPHASIS_STYLES) {
            	if(emphasisStyle.equals(emphasisTarget)) {
            		openingSpanTag = "<span style='-webkit-text-emphasis-style:" + emphasisStyle + "'>";
            	}
            }
            
            // A w:em is applied only when it sits in the w:rPr of a w:r; anywhere else it is
            // logged and ignored.
            if("w:rPr".equals(parent.getNodeName())) {
                Node grandParent=parent.getParentNode();
                if("w:r".equals(grandParent.getNodeName())) {
                	NodeList grandChildren  = grandParent.getChildNodes();
                	for (int j = 0; j < grandChildren.getLength(); j++) {
                        Node grandChild = grandChildren.item(j);
                        // Each w:t in the run gets its own UUID, so a run with two text elements
                        // yields two spans with the same style.
                        if("w:t".equals(grandChild.getNodeName())) {
                        	String wtStr = UUID.randomUUID().toString();
                        	placeholders.put(wtStr, openingSpanTag + Entities.escape(grandChild.getTextContent(), new org.jsoup.nodes.Document.OutputSettings()) + "</span>");
                        	log.info("Added emphasis string " + wtStr + " to the document");
                        	grandChild.setTextContent(wtStr);
                        }
                    }
                }
            }
        }
	}

	@Override
	public void processHtml(org.jsoup.nodes.Document document, boolean isVertical) {
		if(placeholders.isEmpty()) {
			return;
		}
		Elements spanElements = document.getElementsByTag("span");
		if(spanElements != null) {
			int numSpans = spanElements.size();
			for(int i = 0; i < numSpans; i++) {
				String spanText = spanElements.get(i).text();
				if(placeholders.containsKey(spanText)) {
					// The stored span becomes a child of the matched span, because html() replaces
					// only the span's contents.
					spanElements.get(i).html(placeholders.get(spanText));
				}
			}
		}
	}
}
