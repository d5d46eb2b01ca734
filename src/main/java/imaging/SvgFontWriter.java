/*
 * Writes glyph definitions for one font resource into an XML writer. It writes either an SVG font
 * element with font-face metrics and glyph entries, or standalone path elements. Each outline
 * comes from the resource's glyph store, found through its cache, which maps a code point to a
 * glyph index in that store. Path ids are the font id, "c" and the code point, the same form
 * SvgPageRenderer builds when it references glyphs with use elements.
 */
package imaging;

class SvgFontWriter extends ContextHolder {

    private XmlTextWriter glyphMap;

    public SvgFontWriter(SvgExporter exporter, XmlTextWriter writer) {
        super(exporter);
        // A null writer falls back to the exporter's own writer, which is how SvgExporter.save
        // creates this object.
        glyphMap = (writer == null) ? exporter.getWriter() : writer;
    }

    public void writeFont(FontWriter3 bag) throws Exception {
        Font2 font = bag.getFont();

        String id = getContext().resourceKey(font);
        glyphMap.writeStartElement("font");
        glyphMap.writeAttribute("id", id);
        glyphMap.writeAttribute("horiz-adv-x", Integer.toString(toUnits(font.getDefaultWidth(), font)));

        glyphMap.writeStartElement("font-face");
        glyphMap.writeAttribute("font-family", font.getFamilyName());
        glyphMap.writeAttribute("font-weight", CssFormatter.toFontWeight(font.getStyle()));
        glyphMap.writeAttribute("font-style", CssFormatter.toFontStyle(font.getStyle()));
        // Must stay equal to the 20480 factor in toUnits, since every metric and advance written
        // here is scaled by it.
        glyphMap.writeAttribute("units-per-em", "20480");
        glyphMap.writeAttribute("cap-height", Integer.toString(toUnits(font.getCapHeight(), font)));
        glyphMap.writeAttribute("x-height", Integer.toString(toUnits(font.getXHeight(), font)));
        glyphMap.writeAttribute("ascent", Integer.toString(toUnits(font.getAscender(), font)));
        glyphMap.writeAttribute("descent", Integer.toString(toUnits(font.getDescender(), font)));

        glyphMap.writeStartElement("font-face-src");
        glyphMap.writeStartElement("font-face-name");
        glyphMap.writeAttribute("name", font.getFullName());
        glyphMap.writeEndElement();
        glyphMap.writeEndElement();
        glyphMap.writeEndElement();

        writeGlyphs(bag, false);
        glyphMap.writeEndElement();
    }

    public void writeSymbolFont(FontWriter3 bag) throws Exception {
        writeGlyphs(bag, true);
    }

    /**
     * Converts a font-unit value to the 20480-per-em scale of the glyph outlines, rounding it. For
     * example, 1000 in a 2048-unit font gives 10000.
     */
    public static int toUnits(int value, Font2 font) {
        return Units.roundToInt(value * 20480.0f / font.getUnitsPerEm());
    }

    private void writeGlyphs(FontWriter3 bag, boolean path) throws Exception {
        Font2 font = bag.getFont();
        DictStore store = bag.readGlyphs();
        PathDataWriter pathWriter = new PathDataWriter();
        // The font id is resolved once, before the loop, and prefixes every glyph path id.
        String fontId = getContext().resourceKey(font);

        if (!path) {
            // Store entry 0 becomes the missing-glyph outline, written only for the font form.
            GlyphPathBuilder glyph = (GlyphPathBuilder) store.get(0);
            glyphMap.writeStartElement("missing-glyph");
            glyphMap.writeAttribute("d", pathWriter.render(glyph.buildPath(false)));
            glyphMap.writeEndElement();
        }

        for (int i = 0; i < bag.getCache().size(); i++) {
            // The cache key is the code point, and its value is the glyph index used to fetch the
            // outline from the store.
            int unicode = bag.getCache().keyAt(i);
            GlyphPathBuilder glyph = (GlyphPathBuilder) store.get(
                    (Integer) bag.getCache().valueAt(i));

            if (path) {
                glyphMap.writeStartElement("path");
                glyphMap.writeAttribute("id", StringUtils2.format("{0}c{1}", fontId, unicode));
            } else {
                glyphMap.writeStartElement("glyph");
                glyphMap.writeAttribute("unicode", CodePointUtil.fromCodePoint(unicode));
                glyphMap.writeAttribute("horiz-adv-x", Integer.toString(toUnits(
                        font.getGlyphTable().getGlyph(unicode).getAdvanceWidth(), font)));
            }

            // the space glyph gets an empty outline
            String d = (unicode == 32) ? "M0,0" : pathWriter.render(glyph.buildPath(path));
            glyphMap.writeAttribute("d", d);
            glyphMap.writeEndElement();
        }
    }
}
