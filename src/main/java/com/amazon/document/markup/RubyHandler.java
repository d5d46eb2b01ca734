/*
 * Converts w:ruby elements anywhere in the XML into HTML ruby markup through UUID placeholders.
 * processXml walks the tree depth-first and replaces each w:ruby with a w:t whose text is a fresh
 * UUID. Under that UUID it stores markup built from the HTML-escaped text of the runs in the
 * element's w:rubyBase and w:rt parts. processHtml then sets that markup as the inner HTML of any
 * span whose whole text matches a UUID. Both calls share the placeholders map, which is never
 * cleared, so processXml must run first on the same instance.
 */
package com.amazon.document.markup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.jsoup.nodes.Entities;
import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RubyHandler implements DocumentFilter {
    private static final Logger log = Logger.getLogger(RubyHandler.class);
    private final Map<String, String> placeholders = new HashMap<>();

    @Override
    public void processXml(Document document, boolean isVertical) {
        convertRubyElements(document, document.getDocumentElement());
    }

    @Override
    public void processHtml(org.jsoup.nodes.Document document, boolean isVertical) {
        if(!placeholders.isEmpty()) {
            log.info("Replacing placeholder placed for Ruby now... Replacing the following # of constructs: " + placeholders.size());
            Elements spanElements = document.getElementsByTag("span");
            if(spanElements != null)
            {
                int numSpans = spanElements.size();
                for(int i=0; i<numSpans; i++)
                {
                    String spanText = spanElements.get(i).text();
                    if(placeholders.containsKey(spanText))
                    {
                        // html() parses the stored string, so ruby and rt become elements, and the
                        // markup replaces only the span's contents.
                        spanElements.get(i).html(placeholders.get(spanText));
                    }
                }
            }
        }
    }

    /**
     * Replaces the w:ruby children of element with placeholders, then recurses into its remaining
     * element children.
     */
    private void convertRubyElements(Document document, Element element)
    {
        // Matches are gathered first because the child NodeList is live; removing nodes during
        // this loop would skip siblings.
        List<Element> rubyElements = new LinkedList<>();
        String rubyElementName="w:ruby";
        //Get all the child w:ruby elements
        NodeList children = element.getChildNodes();
        int numChildren = children.getLength();
        for(int i=0; i<numChildren; i++)
        {
            Node each = children.item(i);
            if(each.getNodeType() == Node.ELEMENT_NODE)
            {
                Element eachElement = (Element)each;
                if(rubyElementName.equals(eachElement.getNodeName()))
                {
                    rubyElements.add(eachElement);
                }
            }
        }
        if(rubyElements.size() > 0) {
            for (Element eachRubyElement : rubyElements) {
                // The placeholder takes the w:ruby element's position among its siblings.
                Element wtNode = document.createElement("w:t");
                String wtStr = UUID.randomUUID().toString();
                buildRubyMarkup(wtStr, eachRubyElement, placeholders);
                wtNode.setNodeValue(wtStr);
                wtNode.setTextContent(wtStr);
                element.insertBefore(wtNode, eachRubyElement);
                element.removeChild(eachRubyElement);
            }
            // Merges text nodes next to the inserted placeholders.
            element.normalize();
        }
        // The child list is read again after the replacements, so removed w:ruby elements are not
        // descended into, and a w:ruby nested inside one is covered only as part of its text.
        NodeList moreChildren = element.getChildNodes();
        int moreNumChildren = moreChildren.getLength();
        for(int i=0; i<moreNumChildren; i++)
        {
            Node each = moreChildren.item(i);
            if(each.getNodeType() == Node.ELEMENT_NODE)
            {
                convertRubyElements(document, (Element)each);
            }
        }
    }

    /**
     * Builds the markup for one w:ruby and stores it under placeholderId; only direct w:rt and
     * w:rubyBase children are read, and each contributes one string per w:r beneath it.
     */
    private void buildRubyMarkup(String placeholderId, Element rubyElement, Map<String, String> theMap)
    {
        NodeList rubyElementChildren = rubyElement.getChildNodes();
        List<String> rtStrings = new ArrayList<>();
        List<String> rubyBaseStrings = new ArrayList<>();
        //Top level children
        if(rubyElementChildren == null) return;
        if(rubyElementChildren != null)
        {
            int rubyElemChildrenNum = rubyElementChildren.getLength();
            for(int i=0; i<rubyElementChildren.getLength(); i++)
            {
                Node eachChild = rubyElementChildren.item(i);
                if("w:rt".equals(eachChild.getNodeName()))
                {
                    collectRubyText((Element)eachChild, rtStrings);
                }
                else if("w:rubyBase".equals(eachChild.getNodeName()))
                {
                    collectRubyText((Element)eachChild, rubyBaseStrings);
                }
            }
        }
        // With equal counts, base i is paired with rt i: bases A and B with rt a and b give
        // <ruby>A<rt>a</rt>B<rt>b</rt></ruby>. Two empty lists also land here and give
        // <ruby></ruby>.
        if(rtStrings.size() == rubyBaseStrings.size())
        {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<ruby>");
            int rtSize = rtStrings.size();
            for(int i=0; i<rtSize; i++)
            {
                //Pair each rubyBase text with its corresponding rt text
                stringBuilder.append(rubyBaseStrings.get(i));
                stringBuilder.append("<rt>");
                stringBuilder.append(rtStrings.get(i));
                stringBuilder.append("</rt>");
            }
            stringBuilder.append("</ruby>");
            theMap.put(placeholderId, stringBuilder.toString());
        }
        else {
            //Counts differ: put all the base text first, then all the rt text
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<ruby>");
            for(String rb : rubyBaseStrings)
            {
                stringBuilder.append(rb);
            }
            stringBuilder.append("<rt>");
            for(String ruby : rtStrings)
            {
                stringBuilder.append(ruby);
            }
            stringBuilder.append("</rt>");
            stringBuilder.append("</ruby>");
            theMap.put(placeholderId, stringBuilder.toString());
        }
    }

    /**
     * Adds the escaped text content of each w:r found at any depth under element, in document
     * order; getTextContent joins all the text beneath the run.
     */
    private void collectRubyText(Element element, List<String> placeholderStrings)
    {
        NodeList children = element.getChildNodes();
        int length = children.getLength();
        for(int i=0; i<length; i++)
        {
            Node each = children.item(i);
            if("w:r".equals(each.getNodeName()))
            {
                placeholderStrings.add(Entities.escape(each.getTextContent(), new org.jsoup.nodes.Document.OutputSettings()));
            }
            // Recursion enters every element child, w:r included, so runs wrapped in other
            // elements are still found.
            if (each.getNodeType() == Node.ELEMENT_NODE) {
                collectRubyText((Element) each, placeholderStrings);
            }
        }
    }
}
