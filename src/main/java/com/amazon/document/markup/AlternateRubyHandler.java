package com.amazon.document.markup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jsoup.nodes.Entities;
import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AlternateRubyHandler implements DocumentFilter {
    private final Logger log = Logger.getLogger(AlternateRubyHandler.class);
    /**
     * Maps each UUID placeholder written into the XML to the escaped ruby markup that replaces it
     * in the HTML; nothing in this class clears it, so entries build up if the instance is reused.
     */
    private final Map<String, String> placeholders = new HashMap<>();
    private static final String beginMarker = "begin";
    private static final String endMarker = "end";
    public static final Pattern rubyPattern = Pattern.compile("eq .*\\\\o[^(]*\\(\\\\s\\\\up \\d+\\(");
    /**
     * Matches a literal backslash followed by "up"; it is a quick first test on a single instrText
     * node before the whole field is assembled.
     */
    public static final Pattern upPattern = Pattern.compile("\\\\up");

    public AlternateRubyHandler() {
    }

    @Override
    public void processXml(Document document, boolean isVertical) {
        //Parse the doc children and look for "w:instrText" child elements
        NodeList nodeList = document.getElementsByTagName("w:instrText");
        // Removal waits until the scan ends because the NodeList from getElementsByTagName is
        // live, and removing nodes mid-loop would shift the indices still to be visited.
        List<Node> nodesToBeRemoved=new ArrayList<>();
        // beginElements and placeHolderStrings are parallel lists: entry i of each is added at the
        // same time and read together when placeholders are inserted.
        List<Node> beginElements=new ArrayList<>();
        List<String> placeHolderStrings=new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            // The text is lowercased only for this test; the case-preserved text is read again
            // from the runs below.
            String nodeValue=node.getTextContent().toLowerCase();
            if(upPattern.matcher(nodeValue).find())
            {
                //Walk back through the preceding siblings till we find the nearest fldChar node of type "begin"
                Node tempRunNode = node.getParentNode();
                // tempRunNode trails one sibling behind tempParentNode, so when the begin run is
                // found, tempRunNode is the first run after it.
                Node tempParentNode=tempRunNode.getPreviousSibling();
                while(tempParentNode != null && !hasFieldCharType(tempParentNode, beginMarker))
                {
                    // The walk stops as soon as the trailing node is not a run, leaving
                    // tempParentNode at whatever sibling was reached.
                    if(!"w:r".equals(tempRunNode.getNodeName()))
                    {
                        break;
                    }
                    tempRunNode=tempParentNode;
                    tempParentNode=tempParentNode.getPreviousSibling();
                }
                // If no earlier sibling is a begin run, this instruction is skipped and the
                // document is left unchanged for it.
                if(tempParentNode == null)
                {
                    continue;
                }
                List<Node> elementsToBeRemoved=new ArrayList<>();
                //Walk forward through the siblings till we find the nearest fldChar node of type "end"
                StringBuffer textBuffer=new StringBuffer();
                // Collects each sibling from the first run after begin up to, but not including,
                // the end run; runs without instrText add an empty string. If no end run follows,
                // the walk passes the last sibling and tempRunNode becomes null.
                while(tempRunNode != null && !hasFieldCharType(tempRunNode, endMarker)) {
                    textBuffer.append(getInstructionText(tempRunNode));
                    elementsToBeRemoved.add(tempRunNode);
                    tempRunNode=tempRunNode.getNextSibling();
                }
                // Add the w:r node with fldChar end
                elementsToBeRemoved.add(tempRunNode);

                log.info("Final string obtained : " + textBuffer);
                String completeText=textBuffer.toString();
                // Only fields whose joined text fits rubyPattern are converted; the rest are
                // logged and left in the document.
                if(rubyPattern.matcher(completeText.toLowerCase()).find())
                {
                    //Locate the brackets and the delimiter from the end of the field text
                    String rubyString=completeText;
                    int posOfFirstBracketEnd=rubyString.lastIndexOf(")");
                    // The earlier ")" is searched for in the text that ends two characters before
                    // the last ")", so it finds the bracket that closes the inner group.
                    int posOfFirstBracketStart=rubyString.substring(0, posOfFirstBracketEnd-1).lastIndexOf(")");
                    int posOfSecondBracketStart=rubyString.lastIndexOf("(");
                    int posOfCommaDelimiter=rubyString.lastIndexOf(",");
                    if(posOfCommaDelimiter<0)
                    {
                        //If no comma is found, check for a semi-colon
                        posOfCommaDelimiter=rubyString.lastIndexOf(";");
                    }
                    //Make sure that all were found and that they follow the pattern
                    if(posOfFirstBracketEnd > -1 && posOfCommaDelimiter > -1 && posOfSecondBracketStart > -1 && posOfFirstBracketStart > -1
                            && posOfFirstBracketEnd>posOfCommaDelimiter && posOfFirstBracketStart>posOfSecondBracketStart &&
                        posOfFirstBracketStart<posOfCommaDelimiter)
                    {
                        String rubyChars=rubyString.substring(posOfCommaDelimiter+1, posOfFirstBracketEnd);
                        String kanjiChars=rubyString.substring(posOfSecondBracketStart+1, posOfFirstBracketStart);
                        log.info("Ruby:"+rubyChars);
                        log.info("Kanji:"+kanjiChars);
                        org.jsoup.nodes.Document.OutputSettings outputSettings = new org.jsoup.nodes.Document.OutputSettings();
                        // The text after the delimiter becomes the ruby base and the text in the
                        // last parentheses becomes the rt, both HTML-escaped; the example gives
                        // <ruby>XY<rt>abc</rt></ruby>.
                        String rubyMarkup = "<ruby>"+Entities.escape(rubyChars, outputSettings)+"<rt>"+Entities.escape(kanjiChars, outputSettings)+"</rt></ruby>";

                        //Remember the markup for a placeholder w:t node with instrText stripped out
                        placeHolderStrings.add(rubyMarkup);
                        // The begin run is not in the removal list; it stays as the anchor that
                        // receives the placeholder.
                        beginElements.add(tempParentNode);
                        // Runs are queued for removal only when the parse succeeds, so unparsed
                        // fields keep all their runs.
                        nodesToBeRemoved.addAll(elementsToBeRemoved);
                    }
                    else
                    {
                        log.info("Didn't match the rt/ruby characters pattern of (kanji),ruby)\n");
                    }
                }
                else
                {
                    log.warn("Representation : " + completeText + " didn't match the alternate Ruby representation.. Might need to dig into this construct..");
                }
            }
        }

        //All the matching is done, remove the collected field nodes
        for(Node eachNode : nodesToBeRemoved)
        {
            // Each collected run is detached from its own parent.
            Node returnNode=eachNode.getParentNode().removeChild(eachNode);
            if(returnNode==null)
            {
                log.info("Something wrong while removing the anternateRuby character repreesnetations!");
            }
        }
        // Each begin run gets one placeholder: its first w:fldChar child is replaced by a new w:t
        // whose text is a fresh UUID, mapped to the markup at the same index.
        for(int i=0;i<beginElements.size();i++) {
            Node beginNode = beginElements.get(i);
            String rubyString=placeHolderStrings.get(i);
            NodeList childNodes = beginNode.getChildNodes();
            boolean foundFldChar = false;
            for (int j = 0; j < childNodes.getLength(); j++) {
                Node eachChild = childNodes.item(j);
                if ("w:fldChar".equals(eachChild.getNodeName())) {
                    foundFldChar = true;
                }
                if (foundFldChar) {
                    Element wtNode = document.createElement("w:t");
                    String wtStr = UUID.randomUUID().toString();
                    placeholders.put(wtStr, rubyString);
                    wtNode.setNodeValue(wtStr);
                    wtNode.setTextContent(wtStr);
                    beginNode.insertBefore(wtNode, eachChild);
                    beginNode.removeChild(eachChild);
                    break;
                }
            }
        }
        // Merges adjacent text nodes left behind by the removals and insertions.
        document.normalize();
    }

    @Override
    public void processHtml(org.jsoup.nodes.Document document, boolean isVertical) {
        // There is nothing to do unless processXml on this instance stored placeholders.
        if(!placeholders.isEmpty()) {
            log.info("Replacing placeholder placed for Ruby now using alternate ruby placeholders ... Replacing the following # of constructs: " + placeholders.size());
            Elements spanElements = document.getElementsByTag("span");
            if(spanElements != null)
            {
                int numSpans = spanElements.size();
                for(int i=0; i<numSpans; i++)
                {
                    // A placeholder is replaced only when it is the span's entire text; a UUID
                    // that shares a span with other text stays as it is.
                    String spanText = spanElements.get(i).text();
                    if(placeholders.containsKey(spanText))
                    {
                        // html() parses the stored string, so the ruby and rt tags become real
                        // elements rather than escaped text.
                        spanElements.get(i).html(placeholders.get(spanText));
                    }
                }
            }
        }
    }

    /**
     * Returns the text of the first w:instrText child of the run, or an empty string, so runs
     * without instructions add nothing to the joined field text.
     */
    private String getInstructionText(Node node)  {
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node eachChild = childNodes.item(i);
            if("w:instrText".equals(eachChild.getNodeName()))
            {
                return eachChild.getTextContent();
            }
        }
        return "";
    }
    /**
     * Returns true when any direct child w:fldChar has a w:fldCharType attribute equal to type,
     * such as "begin" or "end"; deeper descendants are not examined.
     */
    private boolean hasFieldCharType(Node node, String type)  {
        NodeList children = node.getChildNodes();
        for(int i=0;i<children.getLength();i++)
        {
            Node item=children.item(i);
            if("w:fldChar".equals(item.getNodeName()))
            {
                Node namedItem=item.getAttributes().getNamedItem("w:fldCharType");
                if(null != namedItem && type.equals(namedItem.getNodeValue()))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
