/*
 * Describes a font face at a size, with style bits and a synthetic-bold flag. Every metric getter
 * goes through metricsOrCreate, which builds the metrics object on first use unless setMetrics
 * supplied one earlier. scale multiplies those metrics and the size in place. The rounded getters
 * convert point values to whole pixels through Units.
 */
package imaging;

public class FontSettings {

    private Font2 font;
    /**
     * Bit 1 is read as bold and bit 2 as italic by isSyntheticBold and isSyntheticItalic. For
     * example, a style of 3 sets both bits.
     */
    private int style;
    /**
     * This constructor flag only chooses the metrics class. isSyntheticBold is computed separately
     * from the style bits and the font.
     */
    private boolean syntheticBold;
    /**
     * This stays null until setMetrics is called or a metric is first read.
     */
    private FontMetricsSource metrics;
    private float size;
    /** Where a rotated run's glyphs are moved from its position (GlyphRun.layout); 0 until set. */
    private float xOffset;
    /**
     * Paired with xOffset, and copied along with it by copy.
     */
    private float yOffset;

    public FontSettings(float size, int style, Font2 font, boolean syntheticBold) {
        if (font == null) {
            throw new IllegalArgumentException("trueTypeFont");
        }
        this.font = font;
        this.size = size;
        this.style = style;
        this.syntheticBold = syntheticBold;
    }

    public FontSettings(float size, int style, Font2 font) {
        this(size, style, font, false);
    }

    /** A copy with the same size, style, face, synthetic bold choice and offsets; its metrics are created anew. */
    public FontSettings copy() {
        // Metrics supplied through setMetrics are not carried over. The copy builds its own
        // metrics from the current size, which is already scaled if scale was called.
        FontSettings copy = new FontSettings(size, style, font, syntheticBold);
        copy.xOffset = xOffset;
        copy.yOffset = yOffset;
        return copy;
    }

    public void setMetrics(FontMetricsSource value) {
        if (value == null) {
            throw new IllegalArgumentException("metrics");
        }
        // Metrics can be set only once. Any metric getter creates them, so setMetrics must run
        // before the first metric read.
        if (metrics != null) {
            throw new IllegalStateException("Font metrics already initialized.");
        }
        metrics = value;
    }

    private FontMetricsSource metricsOrCreate() {
        if (metrics == null) {
            // The choice follows the constructor flag, not isSyntheticBold.
            metrics = syntheticBold ? new CompositeFontMetrics(font, size) : new SizedFont(font, size);
        }
        return metrics;
    }

    /**
     * Each of the five metrics is read, multiplied and written back, and then the size is
     * multiplied. The size changes last so that metrics created by the first call are built at the
     * old size and scaled exactly once. For example, factor 2 takes an ascent of 8 to 16 and a
     * size of 10 to 20.
     */
    public void scale(float factor) {
        float ascent = metricsOrCreate().getAscent();
        ascent *= factor;
        metricsOrCreate().setAscent(ascent);
        float descent = metricsOrCreate().getDescent();
        descent *= factor;
        metricsOrCreate().setDescent(descent);
        float leading = metricsOrCreate().getLeading();
        leading *= factor;
        metricsOrCreate().setLeading(leading);
        float width = metricsOrCreate().getWidth();
        width *= factor;
        metricsOrCreate().setWidth(width);
        float height = metricsOrCreate().getHeight();
        height *= factor;
        metricsOrCreate().setHeight(height);
        size *= factor;
    }

    public Font2 getFont() {
        return font;
    }

    public int getStyle() {
        return style;
    }

    public boolean isSyntheticBold() {
        // True only when the bold bit is set, the font is not symbolic and the font is enabled.
        return (style & 1) != 0 && !font.isSymbolic() && font.isEnabled();
    }

    public boolean isSyntheticItalic() {
        // True only when the italic bit is set and the font is not fixed pitch.
        return (style & 2) != 0 && !font.isFixedPitch();
    }

    public String getFamilyName() {
        return font.getFamilyName();
    }

    public float getSize() {
        return size;
    }

    public float getAscent() {
        return metricsOrCreate().getAscent();
    }

    public float getAscent(boolean hinted) {
        return hinted ? getAscentHinted() : getAscent();
    }

    public float getDescent() {
        return metricsOrCreate().getDescent();
    }

    public float getDescent(boolean hinted) {
        return hinted ? getDescentHinted() : getDescent();
    }

    public float getHeight() {
        return metricsOrCreate().getHeight();
    }

    /** The width of the text at this size, summed over its characters. */
    public float stringWidth(String text) {
        return metricsOrCreate().getMetricNamed(text, size);
    }

    public boolean isEmbedded() {
        return font.isEmbedded();
    }

    public float getLineHeight() {
        // The line height is ascent plus descent and leaves out leading.
        return metricsOrCreate().getAscent() + metricsOrCreate().getDescent();
    }

    public int getRoundedAscent(boolean hinted) {
        return Units.pointsToPixelsRounded(getAscent(hinted));
    }

    public int getRoundedDescent(boolean hinted) {
        return Units.pointsToPixelsRounded(getDescent(hinted));
    }

    public int getRoundedLineHeight(boolean hinted) {
        // Each term is rounded to pixels on its own before the two are added, so the total can
        // differ by a pixel from rounding the sum.
        return hinted ? roundedAscentTotal() : roundedDescentTotal();
    }

    public int getRoundedLeadingGap(boolean hinted) {
        // Both terms are already rounded, and the result is negative when the rounded leading is
        // smaller than the rounded line height.
        return getRoundedLeading() - getRoundedLineHeight(hinted);
    }

    public int getRoundedLeading() {
        return Units.pointsToPixelsRounded(getLeading());
    }

    public float getLeading() {
        return metricsOrCreate().getHeight();
    }

    public float getMetric(int glyphId) {
        // Passes the current size along, so the result reflects any earlier scale.
        return metricsOrCreate().getMetric(glyphId, size);
    }

    public float getMetricNamed(String name) {
        return metricsOrCreate().getMetricNamed(name, size);
    }

    /**
     * The advance of one character (a code point) at this size.
     */
    public float advanceOf(int codePoint) {
        return getMetricNamed(CodePointUtil.fromCodePoint(codePoint));
    }

    public long measure(String name) {
        // Packs the width of the name and the line height into one long; the width is the first
        // float.
        return FloatPairBits.packFloats(getMetricNamed(name), getLineHeight());
    }

    public int getRoundedMetric(int glyphId) {
        return Units.pointsToPixelsRounded(getMetric(glyphId));
    }

    public int getStringWidth(String name) {
        return Units.pointsToPixelsRounded(getMetricNamed(name));
    }

    public int getNarrowWidth() {
        // Converts to pixels the value that font.scaleHalfEm returns for this size.
        return Units.pointsToPixelsRounded(font.scaleHalfEm(size));
    }

    /** The rounded advance of one character (a code point), in pixels. */
    public int getCharWidth(int codePoint) {
        return Units.pointsToPixelsRounded(advanceOf(codePoint));
    }

    public int getDigitWidth() {
        // Measured on the character '0', code point 48.
        return getCharWidth('0');
    }

    /** The em (the font size) in pixels. */
    public float getEmSize() {
        return (float) Units.pointsToPixels(size);
    }

    /** The size in whole pixels; hinted text snaps the size to whole points first. */
    public int getFontSize(boolean hinted) {
        // Worked example: a size of 10.6 becomes 11 before conversion when hinted, and stays 10.6
        // otherwise.
        return Units.pointsToPixelsRounded(hinted ? Math.round(size) : size);
    }

    /** The width a rotated (vertical) line takes across the run: the line height. */
    public float getLineWidth() {
        return getLineHeight();
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setXOffset(float value) {
        xOffset = value;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float value) {
        yOffset = value;
    }

    /** The leading beyond the line height (ascent plus descent). */
    public float getLineGap() {
        return getLeading() - getLineHeight();
    }

    public float getDescentHinted() {
        return metricsOrCreate().getWidth();
    }

    private int roundedAscent() {
        return Units.pointsToPixelsRounded(getAscent());
    }

    private int roundedHintedAscent() {
        return Units.pointsToPixelsRounded(getAscentHinted());
    }

    private int roundedDescent() {
        return Units.pointsToPixelsRounded(getDescent());
    }

    private int roundedHintedDescent() {
        return Units.pointsToPixelsRounded(getDescentHinted());
    }

    /**
     * Adds the unhinted ascent and descent, each rounded separately.
     */
    private int roundedDescentTotal() {
        return roundedAscent() + roundedDescent();
    }

    /**
     * Adds the hinted ascent and descent, each rounded separately.
     */
    private int roundedAscentTotal() {
        return roundedHintedAscent() + roundedHintedDescent();
    }

    private float getAscentHinted() {
        return metricsOrCreate().getLeading();
    }

}
