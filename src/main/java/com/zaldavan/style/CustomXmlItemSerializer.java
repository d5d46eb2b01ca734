/*
 * Converts a Resource to and from a small XML item. writeItem emits a ds:datastoreItem element
 * that carries the resource id and a ds:schemaRefs list, with one ds:schemaRef per metadata
 * string. readItem parses that shape back: it takes the item id from the root's attributes, then
 * walks the child elements through readSchemaRefs and readSchemaRef, which add each uri attribute
 * to the resource's metadata. The three readers share xmlKeys, whose positions are the switch case
 * labels.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteSink;
import imaging.XmlTextWriter;

class CustomXmlItemSerializer
{
    /**
     * Each switch matches on the position of a name in this index (0 itemID, 1 schemaRefs, 2
     * schemaRef, 3 uri), so reordering the names breaks every reader.
     */
    private static final AttributeIndex xmlKeys = new AttributeIndex("itemID", "schemaRefs", "schemaRef", "uri");

    static void writeItem(Resource resource, XmlTextWriter writer)
    {
        writer.startElement("ds:datastoreItem");
        writer.writeAttribute("", resource.getResourceId());
        writer.writeAttribute("", XmlNamespaces.lookupUri(4, false));
        writer.startChild("ds:schemaRefs");
        for (String s : resource.getMetadata())
        {
            writer.startChild("ds:schemaRef");
            writer.writeAttribute("ds:uri", s);
            writer.closeElement("ds:schemaRef");
        }
        writer.closeElement("ds:schemaRefs");
        // The writer is closed here, so writeItem takes ownership of the writer it is given, and
        // the caller's target holds the finished XML once it returns.
        writer.close();
    }

    static void readItem(ByteSink stream, Resource resource, ChangeListener listener) throws Exception
    {
        // An empty stream leaves the resource untouched and reports no warning.
        if (stream.length() == 0)
            return;
        try
        {
            XmlReader reader = new XmlReader(stream);
            while (reader.hasAttributesExcludingXmlns())
            {
                switch (xmlKeys.indexOf(reader.getName()))
                {
                    case 0: // itemID
                    {
                        resource.setResourceId(reader.getValue());
                        break;
                    }
                }
            }
            reader.hasNext();
            while (reader.seekElement("datastoreItem"))
            {
                switch (xmlKeys.indexOf(reader.getName()))
                {
                    case 1: // schemaRefs
                    {
                        readSchemaRefs(reader, resource);
                        break;
                    }
                    default:
                    {
                        reader.skipElement(); break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any parse failure becomes a warning through the listener and is not rethrown; fields
            // set before the failure stay on the resource.
            ReportLogger.addTypedMessage(listener, WarningSource.UNKNOWN, "Error is occurred while parsing Custom XML data.");
        }
    }

    private static void readSchemaRefs(XmlReader reader, Resource resource)
    {
        while (reader.seekElement("schemaRefs"))
        {
            switch (xmlKeys.indexOf(reader.getName()))
            {
                case 2: // schemaRef
                {
                    readSchemaRef(reader, resource);
                    break;
                }
                default:
                {
                    reader.skipElement(); break;
                }
            }
        }
    }

    private static void readSchemaRef(XmlReader reader, Resource resource)
    {
        while (reader.hasAttributesExcludingXmlns())
        {
            switch (xmlKeys.indexOf(reader.getName()))
            {
                case 3: // uri
                {
                    // Uris are appended and the list is not cleared first, so reading into a
                    // resource that already has metadata adds to it.
                    resource.getMetadata().add(reader.getValue());
                    break;
                }
            }
        }
    }
}
