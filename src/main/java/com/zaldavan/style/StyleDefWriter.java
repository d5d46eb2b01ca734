package com.zaldavan.style;

/**
 * Writes a ThemeRef back as a dgm:styleDef element, using the same property mapping that
 * SolidPattern uses when reading.
 */
class StyleDefWriter
{

    static void write(ThemeRef theme, DocumentContext2 ctx)
    {
        XmlWriter2 w = ctx.getWriter();
        w.startElement("dgm:styleDef");

        // Both prefixes are declared on the root so that the dgm: and a: children written below
        // resolve.
        w.writeAttribute("xmlns:dgm", XmlNamespaces.lookupUri(8, false));
        w.writeAttribute("xmlns:a", XmlNamespaces.lookupUri(6, false));
        w.writeAttribute("uniqueId", theme.getUniqueId());
        w.writeAttribute("minVer", theme.getMinVer());

        LayoutVarsWriter.writeLangText("dgm:title", theme.getTitles(), ctx);
        LayoutVarsWriter.writeLangText("dgm:desc", theme.getDescs(), ctx);
        LayoutVarsWriter.writeCategories(theme.getCategories(), ctx);

        // The output order is title, desc, categories, scene3d and then the style labels. The
        // reader accepts any order.
        SceneWriter.writeShapeBody("dgm", theme.getScene3d(), ctx);

        writeStyleLabels(theme.getStyleLabels(), ctx);

        w.endElement();
    }

    private static void writeStyleLabels(SeriesDefinition[] labels, DocumentContext2 ctx)
    {
        XmlWriter2 w = ctx.getWriter();
        // labels must not be null. ThemeRef instances filled by parseStyleDef always have this
        // array set.
        for (int i = 0; i < labels.length; i++)
        {
            SeriesDefinition label = labels[i];
            w.startChild("dgm:styleLbl");
            w.writeAttribute("name", label.getName());

            // Within a label the order is scene3d (series), sp3d (axis), txPr (legend) and style
            // (title), which differs from the storage names.
            SceneWriter.writeShapeBody("dgm", label.getSeries(), ctx);
            SceneWriter.writeText3dBody("dgm", label.getAxis(), ctx);
            writeTextProps(label.getLegend(), ctx);
            StyleRefWriter.writeStyle("dgm", label.getTitle(), ctx);

            w.endElement("dgm:styleLbl");
        }
    }

    private static void writeTextProps(AnchorContext frame, DocumentContext2 ctx)
    {
        // A label that had no txPr child writes no txPr element.
        if (frame == null)
        {
            return;
        }

        XmlWriter2 w = ctx.getWriter();
        w.startChild("dgm:txPr");

        if (frame.getFrame() != null)
        {
            // z is read as an int but written as a Double.
            w.writeGroup("dgm:flatTx", new Object[]
            {
                "z", Double.valueOf(frame.getFrame().getValue())
            });
        }

        // The txPr shape body uses the "a" prefix, unlike the label-level bodies, which use "dgm".
        SceneWriter.writeText3dBody("a", frame.getStyle(), ctx);
        w.endElement("dgm:txPr");
    }
}
