/*
 * Turns fill and stroke paints into SVG attribute values and writes the pattern and gradient
 * definitions those values refer to. paintRef returns a color string for a solid paint. Otherwise
 * it registers the paint under a generated hatch, texture or gradient id and returns a url
 * reference. writePatterns later walks the registries once, so paints registered after it runs get
 * no definition from it. Hatches and textures become pattern elements that show an image
 * definition through a use element.
 */
package imaging;

import java.util.Map;

class SvgPaintWriter extends ContextHolder {

    private XmlTextWriter encoder;
    private NameRegistry gradientIds;
    private NameRegistry hatchIds;
    private NameRegistry textureIds;

    public SvgPaintWriter(SvgExporter exporter, XmlTextWriter encoder) {
        super(exporter);
        this.encoder = encoder;
        this.gradientIds = new NameRegistry(exporter, "gradient{0}");
        this.hatchIds = new NameRegistry(exporter, "hatch{0}");
        this.textureIds = new NameRegistry(exporter, "texture{0}");
    }

    String paintRef(Drawable3 paint) {
        if (paint == null)
            return "none";

        String id;
        // Kind 0 is cast to ColorBrush and written inline; kinds 2 and 4 share the texture
        // registry, and writeTexture tells them apart again by kind.
        switch (paint.getKind()) {
            case 0:
                return CssFormatter.formatColor(((ColorBrush) paint).getColor());

            case 1:
                id = hatchIds.nameFor(paint);
                break;

            case 2:
            case 4:
                id = textureIds.nameFor(paint);
                break;

            case 3:
                id = gradientIds.nameFor(paint);
                break;

            default:
                return "none";
        }

        return StringUtils2.format("url(#{0})", id);
    }

    void writePatterns() throws Exception {
        // Gradients, hatches and textures are written in that order, each in its registry's
        // iteration order.
        for (Map.Entry pair : (Iterable<Map.Entry>) gradientIds)
            writeLinearGradient((Drawable3) pair.getValue(), (String) pair.getKey());

        for (Map.Entry pair : (Iterable<Map.Entry>) hatchIds)
            writeHatch((Drawable3) pair.getValue(), (String) pair.getKey());

        for (Map.Entry pair : (Iterable<Map.Entry>) textureIds)
            writeTexture((Drawable3) pair.getValue(), (String) pair.getKey());
    }

    static float opacity(Drawable3 paint) {
        float opacity = 1.0f;
        if (paint != null) {
            switch (paint.getKind()) {
                case 0:
                    // A color brush gives its alpha over 255, so alpha 128 gives about 0.502; kind
                    // 2 uses the image paint's threshold, and any other kind stays at 1.
                    opacity = ((ColorBrush)paint).getColor().alpha() / 255.0f;
                    break;
                case 2:
                    opacity = ((ImageObject)paint).getThreshold();
                    break;
            }
        }

        if (opacity < 0.0f || opacity > 1.0f)
            opacity = 1.0f;

        return opacity;
    }

    private void writeHatch(Drawable3 paint, String id) throws Exception {
        byte[] image = HatchMaskCache.getMask((ColorGradientStop) paint);
        writePatternImage(image, Bounds.EMPTY, null, id);
    }

    private void writeTexture(Drawable3 paint, String id) throws Exception {
        // Kind 4 is rasterized into an image first, so both kinds reach writePatternImage as image
        // bytes with bounds and a transform.
        ImageObject brush = (paint.getKind() == 4) ?
                PaintFactory.rasterizeShape((TextureBrushObject) paint) :
                (ImageObject) paint;

        writePatternImage(brush.getData(), brush.getBounds(), brush.getTransform(), id);
    }

    void writePatternImage(byte[] buffer, Bounds frameRect, Matrix transform, String id) throws Exception {
        ImageFrame frame = ImageFormats.readInfo(buffer);
        // A bounds width or height that is not positive falls back to the decoded image size, so a
        // pattern without sized bounds tiles at the image's own pixel size.
        float w = frameRect.getWidth() > 0 ? frameRect.getWidth() : frame.getWidth();
        float h = frameRect.getHeight() > 0 ? frameRect.getHeight() : frame.getHeight();

        encoder.writeStartElement("pattern");
        encoder.writeAttribute("id", id);
        // With both pattern units set to userSpaceOnUse, x, y, width and height are in the
        // coordinate space of the element that uses the pattern.
        encoder.writeAttribute("patternUnits", "userSpaceOnUse");
        encoder.writeAttribute("patternContentUnits", "userSpaceOnUse");

        encoder.writeAttribute("x", NumberFormat2.formatFloat(frameRect.getX()));
        encoder.writeAttribute("y", NumberFormat2.formatFloat(frameRect.getY()));
        encoder.writeAttribute("width", NumberFormat2.formatFloat(w));
        encoder.writeAttribute("height", NumberFormat2.formatFloat(h));
        if (transform != null)
            encoder.writeAttribute("patternTransform", CssFormatter.formatMatrix(transform));

        encoder.writeStartElement("use");
        // The pattern shows the image by referencing the image id the exporter returns for this
        // buffer with no cache key.
        encoder.writeAttribute("xlink:href", StringUtils2.format("#{0}",
                getContext().getImageKey(buffer, null)));

        encoder.writeAttribute("width", NumberFormat2.formatFloat((float) frame.getWidth()));
        encoder.writeAttribute("height", NumberFormat2.formatFloat((float) frame.getHeight()));
        encoder.writeEndElement();

        encoder.writeEndElement();
    }

    private void writeLinearGradient(Drawable3 paint, String id) {
        RectangleShape brush = (RectangleShape) paint;

        encoder.writeStartElement("linearGradient");
        encoder.writeAttribute("id", id);
        encoder.writeAttribute("gradientUnits", "userSpaceOnUse");
        encoder.writeAttribute("spreadMethod", "repeat");
        // The gradient axis runs from the top-left to the bottom-right corner of the brush bounds,
        // and repeats beyond them.
        encoder.writeAttribute("x1", NumberFormat2.formatFloat(brush.getBounds().getX()));
        encoder.writeAttribute("y1", NumberFormat2.formatFloat(brush.getBounds().getY()));
        encoder.writeAttribute("x2", NumberFormat2.formatFloat(brush.getBounds().getRight()));
        encoder.writeAttribute("y2", NumberFormat2.formatFloat(brush.getBounds().getBottom()));
        if (brush.getTransform() != null)
            encoder.writeAttribute("gradientTransform", CssFormatter.formatMatrix(brush.getTransform()));

        // With no stop list, exactly two stops are written: the end style at offset 0 and the
        // start style at offset 1.
        if (brush.getStops() == null) {
            writeGradientStop(brush.getEndStyle(), 0.0f);
            writeGradientStop(brush.getStartStyle(), 1.0f);
        } else {
            for (ColorStop stop : brush.getStops())
                writeGradientStop(stop.getColor(), stop.getPosition());
        }

        encoder.writeEndElement();
    }

    private void writeGradientStop(ArgbColor color, float offset) {
        encoder.writeStartElement("stop");
        encoder.writeAttribute("offset", NumberFormat2.formatFloat(offset));
        encoder.writeAttribute("stop-color", CssFormatter.formatColor(color));

        // stop-opacity is written only below full alpha: alpha 64 gives about 0.25, and alpha 255
        // gives 1 and is left out.
        float opacity = color.alpha() / 255.0f;
        if (opacity >= 0.0f && opacity < 1.0f) {
            encoder.writeAttribute("stop-opacity", NumberFormat2.formatFloat(opacity));
        }

        encoder.writeEndElement();
    }
}
