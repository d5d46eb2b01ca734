/*
 * Writes a shape tree as a dsp:drawing document: namespace declarations first, then the root
 * container as dsp:spTree. writeGroup writes a container's non-visual and group properties, then
 * walks its children and dispatches on the node kind. Kind 0 nodes are written as dsp:sp shapes
 * and kind 3 nodes recurse as dsp:grpSp, while children of any other kind produce no output. Each
 * element is opened and closed inside the method that starts it.
 */
package com.zaldavan.style;

class DrawingWriter {
    static void writeDrawing(Container shape, DmlContext context) throws Exception {
        DmlWriter writer = context.getWriter();
        writer.startDocument("dsp:drawing");
        writer.writeAttribute("xmlns:dgm", XmlNamespaces.lookupUri(8, false));
        writer.writeAttribute("xmlns:dsp", XmlNamespaces.lookupUri(24, false));
        writer.writeAttribute("xmlns:a", XmlNamespaces.lookupUri(6, false));
        writeGroup("dsp:spTree", shape, context);
        writer.writeEndDocument();
    }

    /**
     * The children come in a fixed order: non-visual properties, shape properties, style
     * reference, then the text body and text transform. The last two are written only when the
     * geometry is not null.
     */
    private static void writeShape(RenderOptions shape, DmlContext context) throws Exception {
        DmlWriter writer = context.getWriter();
        writer.writeStartElement("dsp:sp");
        writer.writeAttribute("modelId", ValueMaps.formatValue(shape.getModelId()));
        NonVisualWriter.writeNonVisualProps("dsp", shape, context);
        ShapePropertiesWriter.writeProperties("dsp", shape, context);
        StyleRefWriter.writeStyle("dsp", shape.getColor(), context);
        if (shape.getGeometry() != null) {
            RunPropsWriter.writeTextFrame("dsp:txBody", shape.getGeometry().getTextBody(), context);
            XfrmWriter.writeTransformElement("dsp:txXfrm", shape.getGeometry().getTextTransform(), context);
        }
        writer.writeEndElement();
    }

    private static void writeGroup(String tagName, Container shape, DmlContext context) throws Exception {
        DmlWriter writer = context.getWriter();
        writer.writeStartElement(tagName);
        NonVisualWriter.writeNonVisualProps("dsp", shape.getDmlNode(), context);
        // The container's node must be an AbstractStyledElement or the cast throws
        // ClassCastException.
        GroupStyleWriter.write("dsp", (AbstractStyledElement) shape.getDmlNode(), context);
        for (Container subShape : shape.getChildren()) {
            // 3 is the kind GroupShape.getKind returns; kinds other than 0 and 3 are passed over
            // without output.
            switch (subShape.getDmlNode().getKind()) {
                case 0:
                    writeShape((RenderOptions) subShape.getDmlNode(), context);
                    break;
                case 3:
                    // The child is itself a Container, so its own children are written
                    // recursively.
                    writeGroup("dsp:grpSp", subShape, context);
                    break;
            }
        }
        writer.writeEndElement();
    }

}
