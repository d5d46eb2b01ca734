package com.zaldavan.style;

import imaging.DictStore;
import imaging.FontSettings;
import imaging.FontWriter3;
import imaging.GlyphPathBuilder;
import imaging.Matrix;
import imaging.Path;

/**
 * Builds the outlines of single characters of a text in one font, scaled from the glyph em
 * (20480 units) to the font size with the origin on the baseline.
 */
class TextPainter {
    private final FontSettings font;
    private FontWriter3 renderer;
    private DictStore glyphs;

    /** The glyphs of text are built one by one, on demand (createPath). */
    TextPainter(FontSettings font, String text) {
        // text is not kept; each glyph is built when createPath asks for it.
        this.font = font;
    }

    /** The outline of c as drawn on a page (y down), or null when the font has no outline for it. */
    Path renderGlyph(char c) throws Exception {
        return createPath(c, font.isSyntheticBold(), true);
    }

    /**
     * The outline of c, with the y axis pointing down when flipY is set. Bold is simulated by
     * adding the outline again 0.02 em to the right, so the non-zero fill widens the strokes.
     */
    Path createPath(char c, boolean bold, boolean flipY) throws Exception {
        // The renderer and glyph table are created on the first path and reused for every later
        // one.
        if (renderer == null) {
            renderer = font.getFont().createDefaultRenderer(false);
            glyphs = renderer.readGlyphs();
        }
        Object glyph = glyphs.get(renderer.getGlyphWidth(c));
        // A missing entry, or one that cannot build a path, gives null.
        if (!(glyph instanceof GlyphPathBuilder)) {
            return null;
        }
        Path path = ((GlyphPathBuilder) glyph).buildPath(flipY);
        // For example, a 12-point font scales by 12 / 20480, so a full 20480-unit em becomes 12.
        float scale = font.getSize() / 20480f;
        Matrix matrix = new Matrix();
        matrix.scale(scale, scale);
        path.transform(matrix);
        if (bold) {
            // The copy is taken after scaling, so the shift is in font-size units: 0.02 * 12 =
            // 0.24 for a 12-point font.
            Path shifted = path.copy();
            Matrix shift = new Matrix();
            shift.translate(font.getSize() * 0.02f, 0);
            shifted.transform(shift);
            // The shifted segments join the same path, so both outlines fill together.
            for (int i = 0; i < shifted.size(); i++) {
                path.add(shifted.get(i));
            }
        }
        return path;
    }
}
