package imaging;

/**
 * Metrics of a font drawn in synthetic bold: each glyph is emboldened by a stroke of a 24th of the
 * size, which widens its advance by as much; the bearings stay as the font gives them.
 */
class CompositeFontMetrics extends SizedFont {

    CompositeFontMetrics(Font2 font, float size) {
        super(font, size);
    }

    @Override
    public float getMetricNamed(String name, float pixelSize) {
        // Adds pixelSize / 24 for each character of name: a 48-pixel size and a three-letter name
        // add 6.
        return super.getMetricNamed(name, pixelSize) + name.length() * pixelSize / 24f;
    }
}
