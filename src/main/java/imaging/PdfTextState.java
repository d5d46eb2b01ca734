package imaging;

/**
 * The text state of a page's content stream as last written: font and size, character spacing,
 * render mode, fill and stroke colors and the leading. A setter writes its operator only when the
 * value differs from the one in effect.
 */
class PdfTextState implements Cloneable {
    private BaseFont font;
    private float fontSize;
    private float charSpacing;
    private int renderMode;
    private ArgbColor fillColor;
    private ArgbColor strokeColor;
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

    void setLeading(float value, ContentStream stream) throws Exception {
        // As TD with -ty leaves it: the text matrix has d = -1, so T* and ' move down by value.
        stream.writeOperatorPair("{0} TL", ContentWriter.formatFloat(value));
        leading.setLeading(value);
    }

    /**
     * Writes the color as an RGB fill (rg) or stroke (RG) color; a color that is not opaque also
     * gets a graphics state extension carrying its alpha.
     */
    void setColor(ArgbColor color, boolean stroke, ContentStream stream, PdfResources resources) throws Exception {
        if (ArgbColor.sameColor(color, stroke ? strokeColor : fillColor))
            return;
        stream.writeName(ContentWriter.formatFloat(color.red() / 255f) + " " + ContentWriter.formatFloat(color.green() / 255f)
                + " " + ContentWriter.formatFloat(color.blue() / 255f) + (stroke ? " RG" : " rg"));
        if (color.alpha() != 255) {
            ExtGState state = resources.addShading();
            if (stroke)
                state.setStrokeAlpha(color.alpha() / 255f);
            else
                state.setFillAlpha(color.alpha() / 255f);
            stream.writeOperatorPair("/{0} gs", state.getResourceName());
        }
        if (stroke)
            strokeColor = color;
        else
            fillColor = color;
    }

    PdfTextState copy() {
        try {
            PdfTextState copy = (PdfTextState) clone();
            copy.leading = new Leading();
            copy.leading.setLeading(leading.getLeading());
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
