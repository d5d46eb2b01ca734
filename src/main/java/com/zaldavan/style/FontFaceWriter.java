/*
 * Exports every font face in the document's font lookup as a style:font-face element inside a
 * single office:font-face-decls element. The stored pitch and family codes are mapped back to ODF
 * names through FormatMappings.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.StringUtils2;

class FontFaceWriter
{
    private ExportContext context;

    FontFaceWriter(ExportContext c)
    {
        this.context = c;
    }

    /**
     * Writes font faces collection
     */
    void write()
    {
        XmlWriter2 xw = context.getXmlWriter();
        xw.startElement("office:font-face-decls");
        for (FontFace fontFace : context.getDocument().getFontLookup())
            writeFontFace(fontFace);
        xw.endElement("office:font-face-decls");
    }

    /**
     * Writes font face
     *
     * @param fd FontFace
     */
    private void writeFontFace(FontFace fd)
    {
        // Faces without a name are left out, but the enclosing declarations element is still
        // written even when every face is skipped.
        if (!Checks.hasText(fd.getName()))
            return;
        XmlWriter2 xw = context.getXmlWriter();
        xw.startElement("style:font-face");
        xw.writeAttribute("style:name", fd.getName());
        // The name is written both as style:name and as the svg:font-family value.
        xw.writeAttribute("svg:font-family", StringUtils2.format("{0}", new Object[]{fd.getName()}));
        xw.writeAttribute("style:font-pitch", FormatMappings.fontPitchName(fd.getWeight()));
        xw.writeAttribute("style:font-family-generic", FormatMappings.fontFamilyName(fd.getSize()));
        if (fd.getAlignment() == 2)
            xw.writeAttribute("style:font-charset", "x-symbol");
        xw.endElement("style:font-face");
    }
}
