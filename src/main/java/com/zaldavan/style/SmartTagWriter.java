package com.zaldavan.style;

class SmartTagWriter
{
    /**
     * Opens w:smartTag but leaves it open so run content can be written inside; endSmartTag must
     * be called to close it.
     */
    static void writeSmartTag(ListUtil node, DmlWriter writer)
    {
        writer.writeStartElement("w:smartTag");
        writer.writeAttribute("w:uri", node.getUri());
        writer.writeAttribute("w:element", node.getElement());

        writeSmartTagProperties(node.getProperties(), writer);

    }

    private static void writeSmartTagProperties(SmartTagProperties props, DmlWriter writer)
    {
        // No w:smartTagPr element is written for an empty property set.
        if (props.getCount() == 0)
        {
            return;
        }

        writer.writeStartElement("w:smartTagPr");
        for (SmartTagProperty prop : props)
        {
            writer.writeStartElement("w:attr");
            writer.writeAttribute("w:uri", prop.getUri());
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
