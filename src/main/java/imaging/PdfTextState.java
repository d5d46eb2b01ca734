package imaging;

/**
 * The text state of a page's content stream as last written: font and size, character spacing,
 * render mode, the fill and stroke alphas and the leading. A text-state setter writes its operator
 * only when the value differs from the one in effect.
 */
class PdfTextState implements Cloneable {
    /**
     * Starts null, so the first registerFont call with a font always writes Tf.
     */
    private BaseFont font;
    private float fontSize;
    private float charSpacing;
    private int renderMode;
    /**
     * Both alphas start opaque, so opaque colors write no gs until a translucent one has been set.
     */
    private int fillAlpha = 255;
    private int strokeAlpha = 255;
    private Leading leading = new Leading();

    /** The leading (TL); the TD operator sets it too, so callers may only record it. */
    static class Leading {
        private float leading;

        float getLeading() {
            return leading;
        }

        void setLeading(float value) {
            leading = value;
        }
    }

    Leading getLeadingState() {
        return leading;
    }

    void registerFont(BaseFont font, float size, ContentStream stream) throws Exception {
        // The font is compared by reference: an equal but distinct font object writes Tf again.
        if (font == this.font && size == fontSize)
            return;
        stream.writeOperatorTriple("/{0} {1} Tf", font.getResourceName(), ContentWriter.formatFloat(size));
        this.font = font;
        fontSize = size;
    }

    void setCharSpacing(float spacing, ContentStream stream) throws Exception {
        if (spacing == charSpacing)
            return;
        stream.writeOperatorPair("{0} Tc", ContentWriter.formatFloat(spacing));
        charSpacing = spacing;
    }

    void setRenderMode(int mode, ContentStream stream) throws Exception {
        if (mode == renderMode)
            return;
        stream.writeOperatorPair("{0} Tr", Integer.toString(mode));
        renderMode = mode;
    }

    /**
     * Unlike the other setters, this one always writes TL without comparing against the recorded
     * leading.
     */
    void setLeading(float value, ContentStream stream) throws Exception {
        // As TD with -ty leaves it: the text matrix has d = -1, so T* and ' move down by value.
        stream.writeOperatorPair("{0} TL", ContentWriter.formatFloat(value));
        leading.setLeading(value);
    }

    /**
     * Writes the color as an RGB fill (rg) or stroke (RG) color, every time, since paths drawn in
     * between set colors too. A color that is not opaque, or one that follows such a color, also
     * sets a graphics state extension with the alphas.
     */
    void setColor(ArgbColor color, boolean stroke, ContentStream stream, PdfResources resources) throws Exception {
        stream.writeName(ContentWriter.toRgbString(color) + (stroke ? " RG" : " rg"));
        // Read before the field below is updated. Fill 128 then fill 255 still writes a gs, which
        // sets the fill alpha back to 1. Two opaque colors in a row write none.
        boolean alphaChanged = color.alpha() != 255 || (stroke ? strokeAlpha : fillAlpha) != 255;
        if (stroke)
            strokeAlpha = color.alpha();
        else
            fillAlpha = color.alpha();
        if (alphaChanged) {
            // A graphics state extension sets both alphas, so the other one is carried over.
            ExtGState state = resources.addShading();
            state.setStrokeAlpha(strokeAlpha / 255f);
            state.setFillAlpha(fillAlpha / 255f);
            stream.writeOperatorPair("/{0} gs", state.getResourceName());
        }
    }

    PdfTextState copy() {
        try {
            PdfTextState copy = (PdfTextState) clone();
            // clone() shares the Leading instance, so the copy gets its own. The font object stays
            // shared.
            copy.leading = new Leading();
            copy.leading.setLeading(leading.getLeading());
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
