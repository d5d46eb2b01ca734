package imaging;

/**
 * Metrics of a font at one size: ascent, descent, the hinted ascent and descent (the leading
 * and width fields, as FontSettings reads them; unhinted here, so the same) and the line height
 * (ascent, descent and line gap), scaled from the font's units when made.
 * Subclasses say how single glyph and string metrics are measured.
 */
abstract class FontMetricsBase implements FontMetricsSource {
    protected final Font2 source;
    private float ascent;
    private float descent;
    private float leading;
    private float width;
    private float height;

    protected FontMetricsBase(Font2 source, float size) {
        this.source = source;
        this.ascent = source.scaleValue(source.getAscender(), size);
        // The descent is kept positive whatever sign the font stores for its descender.
        this.descent = source.scaleValue(Math.abs(source.getDescender()), size);
        // The hinted ascent and descent start equal to the plain ones; setting one later does not
        // change the other.
        this.leading = ascent;
        this.width = descent;
        // The line gap only enters the height: ascent 9, descent 3 and gap 1 give 13.
        this.height = ascent + descent + source.scaleValue(source.getLineGap(), size);
    }

    @Override
    public float getAscent() {
        return ascent;
    }

    @Override
    public void setAscent(float value) {
        ascent = value;
    }

    @Override
    public float getDescent() {
        return descent;
    }

    @Override
    public void setDescent(float value) {
        descent = value;
    }

    @Override
    public float getLeading() {
        return leading;
    }

    @Override
    public void setLeading(float value) {
        leading = value;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void setWidth(float value) {
        width = value;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public void setHeight(float value) {
        height = value;
    }
}
