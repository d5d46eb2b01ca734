package imaging;

/**
 * Options for fixed-layout HTML output. The margin style is 0 for a left margin, 1 for a centred
 * page and 2 for a right-aligned page; the font mode picks the web font encoder (0 or 1).
 */
public class HtmlOptions extends DocumentSettings {

    private String title = "";
    private String classPrefix = "";
    private boolean inlineStyles;
    private boolean inlineSvg;
    private boolean compact;
    private boolean embedFonts;
    private int fontMode;
    private int marginStyle;
    private double marginSize;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The prefix of every CSS class name written. */
    public String getClassPrefix() {
        return classPrefix;
    }

    public void setClassPrefix(String classPrefix) {
        this.classPrefix = classPrefix;
    }

    /** True to write the styles into the page instead of a separate style sheet file. */
    public boolean isInlineStyles() {
        return inlineStyles;
    }

    public void setInlineStyles(boolean inlineStyles) {
        this.inlineStyles = inlineStyles;
    }

    /** True to write SVG images into the page instead of separate files. */
    public boolean isInlineSvg() {
        return inlineSvg;
    }

    public void setInlineSvg(boolean inlineSvg) {
        this.inlineSvg = inlineSvg;
    }

    /** True to leave out optional white space. */
    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public boolean isEmbedFonts() {
        return embedFonts;
    }

    public void setEmbedFonts(boolean embedFonts) {
        this.embedFonts = embedFonts;
    }

    public int getFontMode() {
        return fontMode;
    }

    public void setFontMode(int fontMode) {
        this.fontMode = fontMode;
    }

    public int getMarginStyle() {
        return marginStyle;
    }

    public void setMarginStyle(int marginStyle) {
        this.marginStyle = marginStyle;
    }

    /** The page margin in points. */
    public double getMarginSize() {
        return marginSize;
    }

    public void setMarginSize(double marginSize) {
        this.marginSize = marginSize;
    }
}
