/*
 * Writes a diagram's relIds element and, for each of its four relationship attributes, creates a
 * new package part holding the data model, layout, quick style or colors definition. Each write
 * helper numbers and creates its part through createPart. It then pushes that part's writer onto
 * the context so the nested writer emits into the new part, pops it and returns the relationship
 * id. The data part is preceded by a diagram drawing part, whose id is passed to the data model
 * writer.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class DiagramRelIds
{
    static void writeRelIds(DmlNode node, DmlContext ctx) throws Exception
    {
        String dataPartId;
        String layoutPartId;
        String stylePartId;
        String colorsPartId;
        // The writer is taken before any part is created, so the four attributes still land on
        // this element even though each helper pushes and pops other writers in between.
        DmlWriter writer = ctx.getWriter();
        writer.writeStartElement("dgm:relIds");
        writer.writeAttribute("xmlns:dgm", XmlNamespaces.lookupUri(8, false));
        writer.writeAttribute("xmlns:r", XmlNamespaces.lookupUri(0, false));
        // The node must be a DiagramDataPart; any other node type fails this cast.
        DiagramDataPart dataPart = (DiagramDataPart)node;
        // Parts are created in the order drawing, data, layout, style, colors.
        dataPartId = writeDataPart(dataPart.getDataModel(), ctx);
        layoutPartId = writeLayoutPart(dataPart.getLayoutDef(), ctx);
        stylePartId = writeStylePart(dataPart.getStyleDef(), ctx);
        colorsPartId = writeColorsPart(dataPart.getColorsDef(), ctx);
        writer.writeAttribute("r:dm", dataPartId);
        writer.writeAttribute("r:lo", layoutPartId);
        writer.writeAttribute("r:qs", stylePartId);
        writer.writeAttribute("r:cs", colorsPartId);
        writer.writeEndElement();
    }

    private static String writeDataPart(DataModel dataModel, DmlContext ctx) throws Exception
    {
        // The drawing part is created while the outer writer is still current, so it is related
        // from the same source part as the others. Its id, or null when the model has no root,
        // goes to the data model writer.
        String drawingPartId = writeDrawingPart(dataModel.getRoot(), ctx);
        String[] partLink = new String[]
        {
            null
        };
        // partLink is an out parameter: createPart stores the new relationship id in its only
        // slot.
        DmlWriter writer = createPart(ctx, PartNames.get(22, false),
            "application/vnd.openxmlformats-officedocument.drawingml.diagramData+xml", "/word/diagrams/data{0}.xml", partLink);
        String partId = partLink[0];
        // Pushing makes the new part's writer current for the nested writer. Popping restores the
        // relIds writer, so the next part is again related from the outer part.
        ctx.pushWriter(writer);
        DataModelWriter.writeDataModel(dataModel, drawingPartId, ctx);
        ctx.popWriter();
        return partId;
    }

    private static String writeDrawingPart(Container drawingRoot, DmlContext ctx) throws Exception
    {
        // A model without a drawing root gets no drawing part and a null id.
        if (drawingRoot == null)
        {
            return null;
        }
        String[] partLink = new String[]
        {
            null
        };
        DmlWriter writer = createPart(ctx, PartNames.get(37, false),
            "application/vnd.ms-office.drawingml.diagramDrawing+xml", "/word/diagrams/drawing{0}.xml", partLink);
        String partId = partLink[0];
        ctx.pushWriter(writer);
        DrawingWriter.writeDrawing(drawingRoot, ctx);
        ctx.popWriter();
        return partId;
    }

    private static String writeLayoutPart(DiagramData layout, DmlContext ctx) throws Exception
    {
        String[] partLink = new String[]
        {
            null
        };
        DmlWriter writer = createPart(ctx, PartNames.get(23, false),
            "application/vnd.openxmlformats-officedocument.drawingml.diagramLayout+xml", "/word/diagrams/layout{0}.xml", partLink);
        String partId = partLink[0];
        ctx.pushWriter(writer);
        LayoutDefWriter.writeLayoutDef(layout, ctx);
        ctx.popWriter();
        return partId;
    }

    private static String writeStylePart(ThemeRef style, DmlContext ctx) throws Exception
    {
        String[] partLink = new String[]
        {
            null
        };
        DmlWriter writer = createPart(ctx, PartNames.get(24, false),
            "application/vnd.openxmlformats-officedocument.drawingml.diagramStyle+xml", "/word/diagrams/quickStyle{0}.xml", partLink);
        String partId = partLink[0];
        ctx.pushWriter(writer);
        StyleDefWriter.write(style, ctx);
        ctx.popWriter();
        return partId;
    }

    private static String writeColorsPart(ColorsDef colors, DmlContext ctx) throws Exception
    {
        String[] partLink = new String[]
        {
            null
        };
        DmlWriter writer = createPart(ctx, PartNames.get(21, false),
            "application/vnd.openxmlformats-officedocument.drawingml.diagramColors+xml", "/word/diagrams/colors{0}.xml", partLink);
        String partId = partLink[0];
        ctx.pushWriter(writer);
        ColorsDefWriter.writeColorsDef(colors, ctx);
        ctx.popWriter();
        return partId;
    }

    private static DmlWriter createPart(DmlContext ctx, String partType, String contentType, String
                                         pathFmt, String[] partLink) throws Exception
    {
        // The index from nextPartIndex fills the {0} slot of the path, so an index of 2 for a data
        // part gives /word/diagrams/data2.xml. The new part is related from the part of whichever
        // writer is current.
        int uid = ctx.nextPartIndex(partType);
        String path = StringUtils2.format(pathFmt, new Object[] { Integer.valueOf(uid) });
        return ctx.createPart(ctx.getWriter().getPart(), path, contentType, partType, partLink);
    }

}
