/*
 * Writes the SVG defs section for an export and hands out the ids that page markup refers to. Page
 * rendering asks it for font ids, clip path ids, paint references and image ids, and each request
 * registers the object under a generated name. save then emits definitions inside one defs
 * element, in this order: fonts, then patterns and gradients, then images, then clip paths. Clip
 * paths and images registered after save has run are not written by it.
 */
package imaging;

import java.util.Map;

class SvgExporter extends ResourceSaver<XmlTextWriter> {

    private SvgOptions options;
    private NameRegistry fontIds;
    private NameRegistry clipIds;

    private KeyedCache imageCache = new KeyedCache();
    private SvgPaintWriter paintWriter;

    public SvgExporter(XmlTextWriter encoder, SvgOptions options) {
        super(encoder, options, 8);
        this.options = options;
        this.fontIds = new NameRegistry(this, "Font{0}");
        this.clipIds = new NameRegistry(this, "clip{0}");
    }

    @Override
    void save() throws Exception {
        getWriter().writeStartElement("defs");

        // fonts are only written for text mode 0 (SVG fonts) and 2 (glyph paths)
        if (options.getMode() == 0 ||
            options.getMode() == 2)
        {
            SvgFontWriter fontWriter = new SvgFontWriter(this, null);
            FontWriter3[] sets = getResources();
            for (FontWriter3 set : sets)
                writeGlyphSet(fontWriter, set);
        }

        getPaintWriter().writePatterns();

        // The image loop comes after writePatterns and re-reads the cache size on each pass, so
        // every image cached in computeKey by then gets an image element.
        if (imageCache.size() > 0)
            for (int i = 0; i < imageCache.size(); i++)
                ((SvgImage)imageCache.getAt(i)).writeImage();

        writeClipPaths();
        getWriter().writeEndElement();
    }

    private void writeClipPaths() throws Exception {
        if (clipIds.size() <= 0)
            return;

        // Each key is the generated id and each value is the Path it names.
        PathDataWriter writer = new PathDataWriter();
        for (Map.Entry pair : (Iterable<Map.Entry>) clipIds) {
            String id = (String) pair.getKey();
            Path path = (Path)pair.getValue();
            getWriter().writeStartElement("clipPath");
            getWriter().writeAttribute("id", id);
            getWriter().writeStartElement("path");
            getWriter().writeAttribute("d", writer.render(path));

            if (path.getTransform() != null)
                getWriter().writeAttribute("transform", CssFormatter.formatMatrix(path.getTransform()));

            getWriter().writeAttribute("clip-rule", "evenodd");
            getWriter().writeEndElement();
            getWriter().writeEndElement();
        }
    }

    @Override
    protected ImageEncoder2 createSource() {
        return new SvgKindFilter(getSettings().getFontSize(), logEntryList,
                8);
    }

    private void writeGlyphSet(SvgFontWriter writer, FontWriter3 bag) throws Exception {
        switch (options.getMode()) {
            case 0:
                writer.writeFont(bag);
                break;

            case 2:
                writer.writeSymbolFont(bag);
                break;
        }
    }

    @Override
    String resourceKey(Font2 font) {
        return fontIds.nameFor(font);
    }

    /**
     * Paths that ShapeUtil rejects as clips get null, which the page renderer treats as no
     * clip-path attribute.
     */
    String clipId(Path path) {
        return !ShapeUtil.isValidClip(path) ? null : clipIds.nameFor(path);
    }

    String paintRef(Drawable3 paint) {
        return getPaintWriter().paintRef(paint);
    }

    @Override
    protected String computeKey(byte[] data, TransformUtil transform) throws Exception {
        // Images are cached by the pair of source bytes and transform, so a second request with
        // the same pair reuses the first name instead of cropping and numbering again.
        SvgImage img = (SvgImage) imageCache.get(data, transform);
        if (img == null) {
            byte[] encoded = getSource().cropImage(data, transform);
            img = new SvgImage(
                    StringUtils2.format("image{0}", nextId()), encoded, this);

            imageCache.put(data, transform, img);
        }

        return img.getName();
    }

    SvgOptions checkResourceFolder() {
        return options;
    }

    XmlTextWriter getWriter() {
        return getContext();
    }

    /**
     * Created on first use, so all paint ids share one SvgPaintWriter and its registries.
     */
    private SvgPaintWriter getPaintWriter() {
        if (paintWriter == null)
            paintWriter = new SvgPaintWriter(this, getWriter());

        return paintWriter;
    }
}
