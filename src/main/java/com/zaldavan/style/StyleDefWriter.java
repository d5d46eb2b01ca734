/*
 * Writes a ThemeRef back out as a dgm:styleDef element, the reverse of SolidPattern.parseStyleDef.
 * Namespace declarations and attributes come first, then titles, descriptions, categories and the
 * scene, and finally one dgm:styleLbl per style label.
 */
package com.zaldavan.style;

class StyleDefWriter
{

    static void write(ThemeRef theme, DmlContext ctx)
    {
        DmlWriter w = ctx.getWriter();
        w.writeStartElement("dgm:styleDef");

        w.writeAttribute("xmlns:dgm", XmlNamespaces.lookupUri(8, false));
        w.writeAttribute("xmlns:a", XmlNamespaces.lookupUri(6, false));
        w.writeAttribute("uniqueId", theme.getUniqueId());
        w.writeAttribute("minVer", theme.getMinVer());

        LayoutVarsWriter.writeLangText("dgm:title", theme.getTitles(), ctx);
        LayoutVarsWriter.writeLangText("dgm:desc", theme.getDescs(), ctx);
        LayoutVarsWriter.writeCategories(theme.getCategories(), ctx);

        SceneWriter.writeShapeBody("dgm", theme.getScene3d(), ctx);

        writeStyleLabels(theme.getStyleLabels(), ctx);

        w.writeEndElement();
    }

    private static void writeStyleLabels(SeriesDefinition[] labels, DmlContext ctx)
    {
        DmlWriter w = ctx.getWriter();
        // labels must be non-null, since its length is read before any check. Within each label,
        // the children are written as the scene, the text 3D body, txPr and then the style.
        for (int i = 0; i < labels.length; i++)
        {
            SeriesDefinition label = labels[i];
            w.writeStartElement("dgm:styleLbl");
            w.writeAttribute("name", label.getName());

            SceneWriter.writeShapeBody("dgm", label.getSeries(), ctx);
            SceneWriter.writeText3dBody("dgm", label.getAxis(), ctx);
            writeTextProps(label.getLegend(), ctx);
            StyleRefWriter.writeStyle("dgm", label.getTitle(), ctx);

            w.writeEndElement();
        }
    }

    private static void writeTextProps(AnchorContext frame, DmlContext ctx)
    {
        if (frame == null)
        {
            // A label without text properties writes no txPr element at all.
            return;
        }

        DmlWriter w = ctx.getWriter();
        w.writeStartElement("dgm:txPr");

        if (frame.getFrame() != null)
        {
            // The integer z read by the parser is written here as a Double, and flatTx is written
            // before the 3D body inside txPr.
            w.startElement("a:flatTx", new Object[]
            {
                "z", Double.valueOf(frame.getFrame().getValue())
            });
        }

        SceneWriter.writeText3dBody("a", frame.getStyle(), ctx);
        w.writeEndElement();
    }
}
