package imaging;

/**
 * The glyphs of a font looked up by character code and by glyph id. Several codes may map to one
 * glyph: with providers every one is kept in the code lookup, else only the first code of a glyph.
 */
public class GlyphMapper {
    private final boolean withProviders;
    private final CharsetMap byCode = new CharsetMap();
    private final CharsetMap byGlyphId = new CharsetMap();
    private Glyph notdefGlyph;

    GlyphMapper(boolean withProviders) {
        this.withProviders = withProviders;
    }

    void add(Glyph glyph) {
        // The glyph-id lookup keeps the first glyph added for an id; later ones never replace it.
        boolean known = byGlyphId.containsKey(glyph.getGlyphId());
        if (!known) {
            byGlyphId.put(glyph.getGlyphId(), glyph);
        }
        // Without providers a second code of a known glyph is not added, so getGlyph gives null
        // for it and getMetrics the .notdef glyph.
        if (!known || withProviders) {
            byCode.put(glyph.getCode(), glyph);
        }
    }

    /**
     * The glyph that the character code maps to, or null.
     */
    public Glyph getGlyph(int code) {
        return (Glyph) byCode.get(code);
    }

    /**
     * The glyph of the glyph id (the first code that maps to it), or null.
     */
    public Glyph glyphFor(int glyphId) {
        return (Glyph) byGlyphId.get(glyphId);
    }

    /**
     * The metrics of the glyph that the character code maps to, as Font2 sums them over the code
     * points of a string: the .notdef glyph for a code the font lacks (as Font2.getCharWidth reads
     * it), empty metrics when the font has neither.
     */
    public Glyph getMetrics(int code) {
        Glyph glyph = getGlyph(code);
        if (glyph == null) {
            glyph = notdefGlyph;
        }
        // A new zero-width glyph with id 0 is made on each call and never stored.
        return glyph != null ? glyph : new Glyph(code, 0, 0, 0, 0, 0);
    }

    public Glyph getNotdefGlyph() {
        return notdefGlyph;
    }

    void setNotdefGlyph(Glyph glyph) {
        this.notdefGlyph = glyph;
    }
}
