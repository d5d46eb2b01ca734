/*
 * Turns render callbacks for a page into SVG markup. Input groups become g elements carrying a
 * transform and clip, and paths become path elements with stroke and fill attributes. Images
 * become use elements that point at image definitions, and glyph runs become text elements or use
 * elements that point at glyph paths, depending on the text mode. Clip, paint, font and image ids
 * come from the SvgExporter, which registers each one so its definition appears in the defs
 * section.
 */
package imaging;

import java.util.Iterator;

class SvgPageRenderer extends RenderContext {
    private long timestamp;
    private PathDataWriter pathWriter = new PathDataWriter();
    private SvgExporter exporter;
    /** The markup writer of the page, the one that RenderContext writes link anchors with. */
    private final XmlTextWriter writer = layout;

    public SvgPageRenderer(SvgExporter exporter) throws Exception {
        super(exporter);
        this.exporter = exporter;
    }

    @Override
    void onChunk(Surface surface) {
        // The surface size is kept for getTimestamp, and the optional border rectangle spans the
        // whole surface from the origin.
        timestamp = surface.getSize();
        if (exporter.checkResourceFolder().isPageBorderVisible()) {
            writer.writeStartElement("rect");
            writer.writeAttribute("x", "0");
            writer.writeAttribute("y", "0");
            writer.writeAttribute("width", NumberFormat2.formatFloat(surface.getWidth()));
            writer.writeAttribute("height", NumberFormat2.formatFloat(surface.getHeight()));
            writer.writeAttribute("style", "fill: #ffffff; stroke: #000000; stroke-width: 1");
            writer.writeEndElement();
        }
    }

    @Override
    void finish() {
        writer.flush();
    }

    @Override
    void onInput(Descriptor descriptor) {
        // This pushLink and the g element opened here are both undone in onInputEnd, so the two
        // callbacks must come in pairs.
        pushLink(descriptor.getLink());
        writer.writeStartElement("g");
        if (descriptor.getTransform() != null)
            writer.writeAttribute("transform", CssFormatter.formatMatrix(descriptor.getTransform()));

        // clipId gives null for paths that are not valid clips, and hasText then skips the
        // clip-path attribute.
        String clip = exporter.clipId(descriptor.getClip());
        if (Checks.hasText(clip))
            writer.writeAttribute("clip-path", StringUtils2.format("url(#{0})", clip));
    }

    @Override
    void onInputEnd(Descriptor descriptor) {
        writer.writeEndElement();
        popLink(descriptor.getLink());
    }

    @Override
    void onPath(Path path) throws Exception {
        String fill = exporter.paintRef(path.getFill());
        // With no stroke this is "none", but it is only written inside the stroke block below, and
        // only when the stroke has a brush.
        String stroke = path.getStroke() != null ? exporter.paintRef(path.getStroke().getBrush()) : "none";

        writer.writeStartElement("path");
        writer.writeAttribute("d", pathWriter.render(path));
        if (path.getTransform() != null)
            writer.writeAttribute("transform", CssFormatter.formatMatrix(path.getTransform()));

        String clip = exporter.clipId(path.getClip());
        if (Checks.hasText(clip))
            writer.writeAttribute("clip-path", StringUtils2.format("url(#{0})", clip));

        if (path.getStroke() != null) {
            writer.writeAttribute("stroke-width", NumberFormat2.formatFloat(path.getStroke().getWidth()));
            // writeAttributeIfNotDefault leaves the attribute out when the formatted value equals
            // the default, so a butt cap, a miter join or a miter limit formatting to "4" adds
            // nothing.
            writer.writeAttributeIfNotDefault("stroke-linecap", CssFormatter.toLineCap(path.getStroke().getLineCap()), "butt");
            writer.writeAttributeIfNotDefault("stroke-linejoin", CssFormatter.toLineJoin(path.getStroke().getStartCap()), "miter");
            writer.writeAttributeIfNotDefault("stroke-miterlimit", NumberFormat2.formatFloat(path.getStroke().getMiterLimit()), "4");
            if (path.getStroke().getBrush() != null) {
                writer.writeAttribute("stroke", stroke);
                // A color brush with alpha 128 gives about 0.502 here, while full opacity,
                // formatted as "1", is left out.
                float strokeOpacity = SvgPaintWriter.opacity(path.getStroke().getBrush());
                writer.writeAttributeIfNotDefault("stroke-opacity", NumberFormat2.formatFloat(strokeOpacity), "1");
            }
            if (path.getStroke().getDashStyle() != 0) {
                writer.writeAttribute("stroke-dashoffset", NumberFormat2.formatFloat(path.getStroke().getDashOffset()));
                writer.writeAttribute("stroke-dasharray", CssFormatter.formatFloats(path.getStroke().getDashPattern(), path.getStroke().getWidth()));
            }
        }

        writer.writeAttribute("fill", fill);
        float fillOpacity = SvgPaintWriter.opacity(path.getFill());
        writer.writeAttributeIfNotDefault("fill-opacity", NumberFormat2.formatFloat(fillOpacity), "1");
        // The fill is always written: a color, a url reference, or "none" for a null fill.
        writer.writeAttribute("fill-rule", "evenodd");
    }

    @Override
    void onEnd() {
        writer.writeEndElement();
    }

    @Override
    void onImage(EncodedImage image) throws Exception {
        Matrix matrix = new Matrix();
        ImageFrame frame = ImageFormats.readInfo(image.getData());

        // Scales the decoded pixel size to the target size packed in getSize, where the low float
        // is the width and the high float is the height; a 200-pixel-wide image drawn 100 wide
        // gets an x factor of 0.5.
        matrix.scale(
                FloatPairBits.lowFloat(image.getSize()) / frame.getWidth(),
                FloatPairBits.highFloat(image.getSize()) / frame.getHeight(), 1);
        matrix.translate(PackedPointF.getX(image.getPosition()), PackedPointF.getY(image.getPosition()), 1);

        writer.writeStartElement("use");
        writer.writeAttribute("xlink:href", StringUtils2.format("#{0}", getContext().getImageKey(image.getData(), image.getCacheKey())));
        writer.writeAttribute("width", NumberFormat2.formatFloat(FloatPairBits.lowFloat(image.getSize())));
        writer.writeAttribute("height", NumberFormat2.formatFloat(FloatPairBits.highFloat(image.getSize())));
        writer.writeAttribute("transform", CssFormatter.formatMatrix(matrix));
        writer.writeEndElement();
    }

    @Override
    void onGlyphRun(GlyphRun seq) {
        pushLink(seq.getLink());

        // The clip id is resolved once and passed to whichever writer the mode selects; an
        // unlisted mode writes plain text, as mode 1 does.
        String clip = exporter.clipId(seq.getClip());

        // text mode: 0 = text with embedded font, 1 = plain text, 2 = glyph outlines
        switch (exporter.checkResourceFolder().getMode()) {
            case 0:
                writeTextPlain(seq, true, clip);
                break;
            case 1:
                writeTextPlain(seq, false, clip);
                break;
            case 2:
                writeTextGlyphs(seq, clip);
                break;
            default:
                writeTextPlain(seq, false, clip);
                break;
        }

        popLink(seq.getLink());
    }

    @Override
    void onBookmark(SvgBookmark bookmark) throws Exception {
        // Only a warning is recorded, and the bookmark produces no markup.
        getContext().addWarning(0, "Bookmarks are not supported by SVG renderer yet.");
    }

    private void writeTextPlain(GlyphRun seq, boolean unicode, String clip) {
        // markPages runs only in mode 0, the text with an embedded font; plain text mode skips it.
        if (unicode)
            markPages(seq.getText(), seq.getFont(), false);

        writer.writeStartElement("text");
        writer.writeAttribute("x", NumberFormat2.formatFloat(PackedPointF.getX(seq.getPosition())));
        writer.writeAttribute("y", NumberFormat2.formatFloat(PackedPointF.getY(seq.getPosition())));
        writer.writeAttribute("font-family", seq.getFont().getFamilyName());
        writer.writeAttribute("font-weight", CssFormatter.toFontWeight(seq.getFont().getStyle()));
        writer.writeAttribute("font-style", CssFormatter.toFontStyle(seq.getFont().getStyle()));
        writer.writeAttribute("font-size", NumberFormat2.formatFloat(seq.getFont().getSize()));
        writer.writeAttribute("fill", CssFormatter.formatColor(seq.getColor()));
        if (seq.getTransform() != null)
            writer.writeAttribute("transform", CssFormatter.formatMatrix(seq.getTransform()));

        if (Checks.hasText(clip))
            writer.writeAttribute("clip-path", StringUtils2.format("url(#{0})", clip));

        writer.writeCharacters(seq.getWrappedText());
        writer.writeEndElement();
    }

    private void writeTextGlyphs(GlyphRun seq, String clip) {
        float unitsPerEm = 20480.0f;
        // Glyph outlines are defined at 20480 units per em, so scaling by font size over 20480
        // brings them to the run's size; a 12-point font gives 12 / 20480, about 0.000586.
        float scale = seq.getFont().getSize() / unitsPerEm;

        markPages(seq.getText(), seq.getFont(), false);

        writer.writeStartElement("g");
        writer.writeAttribute("fill", CssFormatter.formatColor(seq.getColor()));
        if (Checks.hasText(clip))
            writer.writeAttribute("clip-path", StringUtils2.format("url(#{0})", clip));

        Matrix matrix = seq.getTransform() != null ? seq.getTransform() : new Matrix();
        matrix.scale(scale, scale, 1);
        matrix.translate(PackedPointF.getX(seq.getPosition()), PackedPointF.getY(seq.getPosition()), 1);

        if (seq.getFont().isSyntheticItalic())
            matrix.multiply(seq.createTransform());

        writer.writeAttribute("transform", CssFormatter.formatMatrix(matrix));

        if (seq.getFont().isSyntheticBold()) {
            writer.writeAttribute("stroke", CssFormatter.formatColor(seq.getColor()));
            // The width is in glyph units before scaling, so 0.04 × 20480 = 819.2 units ends up as
            // 0.04 of the font size, 0.48 for a 12-point font.
            writer.writeAttribute("stroke-width", NumberFormat2.formatFloat(unitsPerEm * 0.04f));
        }

        // Must be the same id SvgFontWriter.writeSymbolFont used, because each use element points
        // at a path id built from it and the code point.
        String fontId = getContext().resourceKey(seq.getFont().getFont());

        // x advances in the same 20480-per-em units as the outlines; an advance of 1000 in a
        // 2048-unit font adds 10000.
        float x = 0.0f;
        // hasNext advances and next returns the code point just read, so a surrogate pair yields
        // one use element.
        Iterator iterator = new CodePointIterator(seq.getText()).iterator();
        while (iterator.hasNext()) {
            int codePoint = (Integer) iterator.next();
            writer.writeStartElement("use");
            writer.writeAttribute("x", NumberFormat2.formatFloat(x));
            writer.writeAttribute("xlink:href", StringUtils2.format("#{0}c{1}", fontId, codePoint));
            writer.writeEndElement();

            x += (float) SvgFontWriter.toUnits(seq.getFont().getFont().getGlyphTable().getGlyph(codePoint).getAdvanceWidth(), seq.getFont().getFont());
        }

        writer.writeEndElement();
    }

    public long getTimestamp() {
        return timestamp;
    }
}
