/*
 * Parses a smart-tag element into a ListUtil node. The node's element and uri attributes come from
 * the tag's own attributes, and each smartTagPr/attr child becomes an XmlAttribute in the node's
 * property list. Every other child is handed to ContentReader2.readElement as ordinary content.
 * The node is created against the context root, and the context is advanced to it before any
 * attributes are read; c.endNode is called once the whole element has been consumed.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.XmlStreamReader;

class SmartTagReader
{
    /**
     * indexOf returns a position in this list, and the case labels below depend on it: 0 element,
     * 1 uri, 2 smartTagPr, 3 attr, 4 name, 5 val. Inserting a key shifts every later case.
     */
    private static final AttributeIndex smartTagKeys = new AttributeIndex("element", "uri", "smartTagPr", "attr",
            "name", "val");

    static void readSmartTag(ParseContext c) throws Exception
    {
        ListUtil node = new ListUtil(c.getRoot());

        c.advanceTo((BookmarkSource) node);

        XmlReader r = c.getReader();

        while (r.hasAttributesExcludingXmlns())
        {
            switch (smartTagKeys.indexOf(r.getName()))
            {
                case 0:
                    node.setElement(r.getValue());
                    break;
                case 1:
                    node.setUri(r.getValue());
                    break;
            }
        }

        r.hasNext();

        // Only smartTagPr is handled here; any other child is read as normal content, so it is
        // kept rather than skipped.
        while (r.seekElement("smartTag"))
        {
            switch (smartTagKeys.indexOf(r.getName()))
            {
                case 2:
                    readSmartTagProperties(r, node);
                    break;
                default:
                    ContentReader2.readElement(c);
                    break;
            }
        }

        c.endNode(27);
    }

    private static void readSmartTagProperties(XmlStreamReader r, ListUtil node)
    {
        while (r.seekElement("smartTagPr"))
        {
            switch (smartTagKeys.indexOf(r.getName()))
            {
                case 3:
                    readSmartTagAttribute(r, node);
                    break;
                default:
                    r.skipElement();
                    break;
            }
        }
    }

    private static void readSmartTagAttribute(XmlStreamReader r, ListUtil node)
    {
        String name = "";
        String uri = "";
        String val = "";

        while (r.hasAttributesExcludingXmlns())
        {
            switch (smartTagKeys.indexOf(r.getName()))
            {
                case 1:
                    uri = r.getValue();
                    break;
                case 4:
                    name = r.getValue();
                    break;
                case 5:
                    val = r.getValue();
                    break;
            }
        }

        // An attr with no name is dropped, while a missing uri or val is stored as an empty
        // string.
        if (Checks.hasText(name))
            node.getProperties().add(new XmlAttribute(name, uri, val));
    }

}
