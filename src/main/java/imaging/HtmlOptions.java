package imaging;

import com.zaldavan.style.MarginSettings;

/**
 * Options for fixed-layout HTML output. The margin style is 0 for a left margin, 1 for a centred
 * page and 2 for a right-aligned page; the font mode picks the web font encoder (0 or 1).
 */
public class HtmlOptions extends DocumentSettings {

    /**
     * Title, author and prefix start as empty strings, not null.
     */
    private String title = "";
    private String author = "";
    private String classPrefix = "";
    private boolean inlineStyles;
    private boolean inlineSvg;
    private boolean compact;
    private boolean embedFonts;
    private int fontMode;
    private int marginStyle;
    private double marginSize;
    /**
     * Images are encoded at quality 95 unless this is set.
     */
    private int jpegQuality = 95;
    /**
     * The encoding defaults to UTF-8.
     */
    private ByteCodec encoding = ByteCodec.getUtf8();
    private boolean skipEmpty;
    private boolean useCss;
    /**
     * Empty lines are kept and pages break automatically unless these are turned off.
     */
    private boolean keepEmptyLines = true;
    private boolean autoPageBreak = true;
    /**
     * The culture name is null until set.
     */
    private String cultureName;
    private boolean inlineImages;
    private boolean showBorders;
    /**
     * The mode defaults to 1.
     */
    private int mode = 1;
    private int lineSpacing;
    private MarginSettings marginSettings;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Written as the page's author meta element when it has text. */
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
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
        // Stored as given. 0 and 1 are the two encoders this class names.
        this.fontMode = fontMode;
    }

    public int getMarginStyle() {
        return marginStyle;
    }

    public void setMarginStyle(int marginStyle) {
        // Stored as given. Only 0, 1 and 2 have a meaning, as the class comment lists them.
        this.marginStyle = marginStyle;
    }

    /** The page margin in points. */
    public double getMarginSize() {
        return marginSize;
    }

    public void setMarginSize(double marginSize) {
        // This is used alongside the margin style, and it is stored without a range check.
        this.marginSize = marginSize;
    }

    /** The save options' margin settings, copied for this export; null until set. */
    public MarginSettings getMarginSettings() {
        return marginSettings;
    }

    public void setMarginSettings(MarginSettings marginSettings) {
        this.marginSettings = marginSettings;
    }

    /** The JPEG quality (0 to 100) the page's images are encoded with. */
    public int getJpegQuality() {
        return jpegQuality;
    }

    public void setJpegQuality(int jpegQuality) {
        // Stored as given. The getter names 0 to 100 as the range.
        this.jpegQuality = jpegQuality;
    }

    /** The character encoding of the page, named in its content-type meta element. */
    public ByteCodec getEncoding() {
        return encoding;
    }

    public void setEncoding(ByteCodec encoding) {
        this.encoding = encoding;
    }

    /**
     * The skip-empty, CSS, empty-line and page-break settings have setters only in this class.
     */
    public void setSkipEmpty(boolean skipEmpty) {
        this.skipEmpty = skipEmpty;
    }

    public void setUseCss(boolean useCss) {
        this.useCss = useCss;
    }

    public void setKeepEmptyLines(boolean keepEmptyLines) {
        this.keepEmptyLines = keepEmptyLines;
    }

    public void setAutoPageBreak(boolean autoPageBreak) {
        this.autoPageBreak = autoPageBreak;
    }

    /**
     * Takes the shared writer settings of base (null keeps these options' own); the settings
     * specific to HTML are set after it.
     */
    public void setBaseSettings(DocumentSettings base) {
        if (base == null) {
            return;
        }
        // Every shared setting is copied from base, replacing what these options held. The
        // HTML-specific fields are left untouched.
        setEnabled(base.isEnabled());
        setVisible(base.isVisible());
        setName(base.getName());
        setLabel(base.getLabel());
        setFontSize(base.getFontSize());
        setLocked(base.isLocked());
        setKeywords(base.getKeywords());
        setOptions(base.getOptions());
        setStyle(base.getStyle());
        setListener(base.getListener());
    }

    public void setCultureName(String cultureName) {
        this.cultureName = cultureName;
    }

    /** True to write images into the page as data URIs instead of separate files. */
    public boolean isInlineImages() {
        return inlineImages;
    }

    public void setInlineImages(boolean inlineImages) {
        this.inlineImages = inlineImages;
    }

    /** True to draw a border round each page. */
    public boolean isShowBorders() {
        return showBorders;
    }

    public void setShowBorders(boolean showBorders) {
        this.showBorders = showBorders;
    }

    /** The text mode of the SVG images drawn for the page (as SvgOptions.getMode). */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The line spacing mode 0 to 2 of the text lines written. */
    public int getLineSpacing() {
        // The value is stored as given. Only 0 to 2 have a meaning.
        return lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }
}
