/*
 * Writes a smart-tag node as w:smartTag with its uri and element attributes and, when the node has
 * properties, a w:smartTagPr block holding one w:attr per XmlAttribute. writeSmartTag leaves
 * w:smartTag open so the caller can write its content, and endSmartTag must be called afterwards
 * to close it.
 */
package com.zaldavan.style;

class SmartTagWriter
{
    static void writeSmartTag(ListUtil node, DmlWriter writer)
    {
        writer.writeStartElement("w:smartTag");
        writer.writeAttribute("w:uri", node.getUri());
        writer.writeAttribute("w:element", node.getElement());

        writeSmartTagProperties(node.getProperties(), writer);

    }

    private static void writeSmartTagProperties(StyleList3 props, DmlWriter writer)
    {
        // With no properties, no w:smartTagPr element is written at all.
        if (props.size() == 0)
        {
            return;
        }

        writer.writeStartElement("w:smartTagPr");
        for (XmlAttribute prop : props)
        {
            writer.writeStartElement("w:attr");
            writer.writeAttribute("w:uri", prop.getNamespace());
            writer.writeAttribute("w:name", prop.getName());
            writer.writeAttribute("w:val", prop.getValue());
            writer.writeEndElement();
        }
        writer.writeEndElement();
    }

    static void endSmartTag(DmlWriter writer)
    {
        writer.writeEndElement();
    }
}
