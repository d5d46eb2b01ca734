/*
 * Writes the start of a drawing shape element and, in a separate later call, its end, so the two
 * calls must bracket the shape's content. writeDmlNode maps node kind 0, 1 or 8 to a:sp, a:cxnSp
 * or wps:wsp and writes the non-visual, shape and style properties. For a text box it leaves the
 * text box elements open, and writeDmlNodeClose ends them and then the shape.
 */
package com.zaldavan.style;

class DmlNodeWriter
{
    static void writeDmlNode(Container element, DmlContext context) throws Exception
    {
        DmlNode node = element.getDmlNode();
        switch (node.getKind())
        {
            case 0:
            case 8:
            case 1:
                break;
            default:
                throw new IllegalArgumentException("Unexpected Dml node type.");
        }

        RenderOptions options = (RenderOptions)node;

        String ns, name;
        switch (options.getKind())
        {
            case 0:
                ns = "a";
                name = "a:sp";
                break;
            case 8:
                ns = "wps";
                name = "wps:wsp";
                break;
            case 1:
                ns = "a";
                name = "a:cxnSp";
                break;
            default:
                throw new IllegalArgumentException("Unexpected Dml node type.");
        }

        DmlWriter w = context.getWriter();
        w.writeStartElement(name);

        // Only wps:wsp declares its namespace inline.
        if (options.getKind() == 8)
            w.writeAttribute("xmlns:wps", DrawingNamespaces.getNamespace(8));

        NonVisualWriter.writeNonVisualProps(ns, options, context);

        ShapePropertiesWriter.writeShapeProperties(options, context);

        // Kind 0 gets run properties here, kind 8 gets them in writeDmlNodeClose, and kind 1 gets
        // none.
        if (element.getDmlNode().getKind() == 0)
            RunPropsWriter.write((RenderOptions)element.getDmlNode(), context);

        StyleRefWriter.writeStyleRef(options, context);

        // A text box wins over a linked one; wps:txbx and w:txbxContent stay open for the caller
        // to fill.
        if (element.hasTextbox())
        {
            w.writeStartElement("wps:txbx");
            w.attribute("id", element.getTextBoxId());
            w.writeStartElement("w:txbxContent");
        }
        else if (element.getLinkedTextBoxId() > 0)
        {
            w.writeStartElement("wps:linkedTxbx");
            w.attribute("id", element.getLinkedTextBoxId());
            w.attribute("seq", element.getLinkedTextBoxSequence());
            w.writeEndElement();
        }
    }

    static void writeDmlNodeClose(Container element, DmlContext context) throws Exception
    {
        DmlWriter w = context.getWriter();
        // hasTextbox must answer as it did in writeDmlNode, or these two extra end calls unbalance
        // the nesting.
        if (element.hasTextbox())
        {
            w.writeEndElement();
            w.writeEndElement();
        }

        if (element.getDmlNode().getKind() == 8)
            RunPropsWriter.write((RenderOptions)element.getDmlNode(), context);

        w.writeEndElement();
    }
}
