/*
 * Writes a RenderSettings as a prefixed style element with four reference children, each holding
 * an idx attribute and a color written by ColorWriter. writeStyleRef picks the prefix from the
 * node kind and delegates to writeStyle, which writes nothing for null or empty settings.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class StyleRefWriter
{
    static void writeStyleRef(PictureNodeBase node, DmlContext context)
    {
        String ns;
        // Kind 2 gets pic, kinds 0 and 1 get a, kind 8 gets wps; any other kind throws before
        // anything is written.
        switch (node.getKind())
        {
            case 2:
                ns = "pic";
                break;
            case 0:
            case 1:
                ns = "a";
                break;
            case 8:
                ns = "wps";
                break;
            default:
                throw new IllegalArgumentException("Unexpected Dml node type.");
        }

        writeStyle(ns, node.getColor(), context);
    }

    static void writeStyle(String ns, RenderSettings settings, DmlContext context)
    {
        if (settings == null || settings.isEmpty())
            return;

        XmlWriter writer = context.getWriter();
        // For ns wps this yields wps:style, while the children use the a: prefix whatever ns is.
        String name = StringUtils2.format("{0}:style", ns);
        writer.startElement(name);
        // The lnRef, fillRef, effectRef and fontRef children are read from the tab, font, layout
        // and border settings, matching how StyleReader2 stores them, and written in this order.
        writeLnRef(settings.getTabSettings(), context);
        writeFillRef(settings.getFontSettings(), context);
        writeEffectRef(settings.getLayoutSettings(), context);
        writeFontRef(settings.getFontReference(), context);
        writer.endElement(name);
    }

    private static void writeFontRef(IndexedRef fontRef, DmlContext context)
    {
        // Each writer dereferences its reference without a null check, so a non-empty settings
        // object must carry all four references.
        XmlWriter writer = context.getWriter();
        writer.startElement("a:fontRef");
        // The font reference's idx goes through EnumLookup.formatThemeFontType, while the other
        // three write their integer index directly.
        writer.attributeWithDefault("idx", EnumLookup.formatThemeFontType(fontRef.getIndex()), Integer.valueOf(0));
        ColorWriter.write(fontRef.getStyle(), context);
        writer.endElement("a:fontRef");
    }

    private static void writeFillRef(FillReference fillRef, DmlContext context)
    {
        XmlWriter writer = context.getWriter();
        writer.startElement("a:fillRef");
        writer.attributeWithDefault("idx", Integer.valueOf(fillRef.getIndex()), Integer.valueOf(0));
        ColorWriter.write(fillRef.getStyle(), context);
        writer.endElement("a:fillRef");
    }

    private static void writeLnRef(LineReference lineRef, DmlContext context)
    {
        XmlWriter writer = context.getWriter();
        writer.startElement("a:lnRef");
        writer.attributeWithDefault("idx", Integer.valueOf(lineRef.getIndex()), Integer.valueOf(0));
        ColorWriter.write(lineRef.getStyle(), context);
        writer.endElement("a:lnRef");
    }

    private static void writeEffectRef(EffectReference effectRef, DmlContext context)
    {
        XmlWriter writer = context.getWriter();
        writer.startElement("a:effectRef");
        writer.attributeWithDefault("idx", Integer.valueOf(effectRef.getIndex()), Integer.valueOf(0));
        ColorWriter.write(effectRef.getStyle(), context);
        writer.endElement("a:effectRef");
    }
}
