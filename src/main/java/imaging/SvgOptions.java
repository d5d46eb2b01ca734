package imaging;

/**
 * Options for SVG output. The text mode is 0 for an embedded SVG font, 1 for plain text (the
 * default) and 2 for glyph outlines.
 */
public class SvgOptions extends DocumentSettings {

    private int mode = 1;
    private boolean inline;
    private boolean fitPage;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    boolean isInline() {
        return inline;
    }

    void setInline(boolean value) {
        inline = value;
    }

    public boolean isFitPage() {
        return fitPage;
    }

    public void setFitPage(boolean fitPage) {
        this.fitPage = fitPage;
    }
}
