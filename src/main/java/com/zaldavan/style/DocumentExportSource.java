package com.zaldavan.style;

import imaging.Base64Encoder;
import imaging.ByteCodec;
import imaging.Checks;
import java.nio.charset.Charset;

/**
 * Save options for HTML-based output formats.
 */
public class DocumentExportSource extends ExportSource implements Cloneable
{

    /**
     * Initializes a new instance of the {@link DocumentExportSource} class.
     */
    public DocumentExportSource() {
        // Defaults to format 50, one of the three formats storeSaveFormat accepts.
        this(50);
    }

    /**
     * Initializes a new instance of the {@link DocumentExportSource} class.
     *
     * @param saveFormat
     *         The save format; one of 50, 51 or 52.
     */
    public DocumentExportSource(
            int saveFormat) {

        // Render options are set up before the format is validated. An invalid format then throws
        // from storeSaveFormat, and no instance is produced.
        super();

        this.renderOptions = new FormatState2();
        this.renderOptions.bold = true;
        this.renderOptions.italic = true;
        // fontSize is the storage behind getImageResolution, so 96 is the default image
        // resolution.
        this.renderOptions.fontSize = 96;
        this.renderOptions.underline = false;
        this.renderOptions.spacing = 1.0F;
        // Navigation export starts on and is switched off below for formats 51 and 52.
        this.exportNavigation = true;
        // Validation comes before the switch, so the switch only ever sees 50, 51 or 52. Format 50
        // has no case and keeps the defaults set above.
        storeSaveFormat(saveFormat);
        switch (saveFormat) {

            case 51: {
                this.exportNavigation = false;
                break;
            }

            // Format 52 overrides document mode, image format and footer mode on top of the field
            // defaults. These run only in the constructor; a later setSaveFormat(52) does not
            // repeat them.
            case 52: {
                this.setDocumentMode(0);
                this.setImageFormat(2);
                this.setSplitCriteria(8);
                this.exportNavigation = false;
                break;
            }
        }
    }

    /**
     * Starts from format 50 and changes underline, image format and navigation. The
     * setEmbedStyles(false) call matches the field default.
     */
    static DocumentExportSource createDefault() {
        DocumentExportSource options = new DocumentExportSource();
        options.setUnderline(true);
        options.setImageFormat(0);
        options.setEmbedStyles(false);
        options.setExportNavigation(false);
        return options;
    }

    /**
     * Identifies the document format.
     *
     * @return The identifier.
     */
    @Override
    public int getSaveFormat() {
        return this.saveFormat;
    }

    /**
     * Sets the document format.
     *
     * @param saveFormat The identifier.
     */
    @Override
    public void setSaveFormat(int saveFormat)
    {
        // Only validates and stores the identifier. Format-specific defaults from the constructor
        // are neither reapplied nor undone.
        this.storeSaveFormat(saveFormat);
    }

    @Override
    boolean requiresFooter() {
        // Only format 50 with a non-zero footer mode needs a footer. For example, format 52 with
        // its footer mode of 8 returns false here.
        return this.getSaveFormat() == 50 && this.getSplitCriteria() != 0;
    }

    DocumentExportSource copyOptions() {
        return (DocumentExportSource)this.cloneOptions();
    }

    /**
     * Specifies whether document images are exported.
     */
    public boolean isExportImages() {
        return exportImages;
    }

    /**
     * @param value Whether document images are exported.
     * @see #isExportImages()
     */
    public void setExportImages(boolean value) {
        this.exportImages = value;
    }

    /**
     * @deprecated Use {@link #isExportImages()} instead.
     */
    @Deprecated
    public boolean isExportAllImages() {
        // Deprecated alias that reads and writes the same exportImages field as isExportImages.
        return exportImages;
    }

    /**
     * @param value    Whether document images are exported.
     * @see #isExportAllImages()
     * @deprecated Use {@link #setExportImages(boolean)} instead.
     */
    @Deprecated
    public void setExportAllImages(boolean value) {
        this.exportImages = value;
    }

    /**
     * The name of an external CSS file.
     */
    public String getCssStyleSheetFileName() {
        return cssStyleSheetFileName;
    }

    /**
     * @param value    The name of an external CSS file; must not be null.
     * @see #getCssStyleSheetFileName()
     */
    public void setCssStyleSheetFileName(String value) {
        // Null is rejected, so together with the non-null initializer this getter never returns
        // null.
        Checks.checkNotNull((Object) value, "CssStyleSheetFileName");
        cssStyleSheetFileName = value;
    }

    public int getImageFormat() {
        return imageFormat;
    }

    public void setImageFormat(int value) {
        this.imageFormat = value;
    }

    /**
     * The dictionary options of the document.
     */
    public NodeVisitor3 getDictionaryOptions() {
        return dictionaryOptions;
    }

    /**
     * @param value
     *         The dictionary options of the document.
     * @see #getDictionaryOptions()
     */
    public void setDictionaryOptions(NodeVisitor3 value) {
        this.dictionaryOptions = value;
    }

    /**
     * The options object to specify rules of splitting the document into several parts.
     */
    public TokenVisitor2 getSplitOptions() {
        return splitOptions;
    }

    /**
     * @param value    The options object to specify rules of splitting the document into several parts.
     * @see #getSplitOptions()
     */
    public void setSplitOptions(TokenVisitor2 value) {
        this.splitOptions = value;
    }

    /**
     * The criteria the document is split by: 1 page breaks, 2 column breaks, 4 section breaks, 8 heading paragraphs.
     */
    public int getSplitCriteria() {
        return footerMode;
    }

    /**
     * @param value    Specifies the kind of document footer.
     * @see #getSplitCriteria()
     */
    public void setSplitCriteria(int value) {
        this.footerMode = value;
    }

    /**
     * Specifies the level of heading paragraphs the document is split by.
     */
    public int getDocumentSplitHeadingLevel() {
        return documentSplitHeadingLevel;
    }

    /**
     * @param value    Specifies the level of heading paragraphs the document is split
     * by, from 0 to 9.
     * @see #getDocumentSplitHeadingLevel()
     */
    public void setDocumentSplitHeadingLevel(int value) {
        // The documented range is 0 to 9, and the default is 2.
        Checks.checkRange(value, 0, 9,
                "DocumentSplitHeadingLevel");
        this.documentSplitHeadingLevel = value;
    }

    /**
     * Specifies an encoding for the output HTML document.
     */
    ByteCodec getEncodingSetting() {
        return encoding;
    }

    /**
     * Specifies an encoding for the output HTML document.
     */
    public Charset getEncoding() {
        return ByteCodec.toCharset(getEncodingSetting());
    }

    /**
     * @param value    Specifies an encoding for the output HTML document.
     */
    void setEncodingSetting(ByteCodec value) {
        // Null is rejected, so getEncoding always has an encoding to convert. The default comes
        // from the field initializer.
        if (value == null) throw new IllegalArgumentException("value");
        encoding = value;
    }

    public void setEncoding(Charset value) {
        setEncodingSetting(ByteCodec.fromCharset(value));
    }

    /**
     * The depth level of the EPUB navigation map.
     */
    public int getEpubNavigationMapLevel() {
        return epubNavigationMapLevel;
    }

    /**
     * @param value    The depth level of the EPUB navigation map, from 0 to 9.
     * @see #getEpubNavigationMapLevel()
     */
    public void setEpubNavigationMapLevel(int value) {
        // Uses the same 0 to 9 range as the split heading level. The default is 3.
        Checks.checkRange(value, 0, 9, "EpubNavigationMapLevel");
        this.epubNavigationMapLevel = value;
    }

    /**
     * Specifies whether to use hyphenation.
     */
    public boolean isUseHyphenation() {
        return useHyphenation;
    }

    /**
     * @param value    Specifies whether to use hyphenation.
     * @see #isUseHyphenation()
     */
    public void setUseHyphenation(boolean value) {
        this.useHyphenation = value;
    }

    /**
     * Specifies whether to embed styles.
     */
    public boolean isInlineCss() {
        return embedStyles;
    }

    /**
     * @param value    Specifies whether to embed styles.
     * @see #isInlineCss()
     */
    public void setEmbedStyles(boolean value) {
        this.embedStyles = value;
    }

    /**
     * Specifies whether the document mode is 1.
     * @deprecated Use {@link #getDocumentMode()} instead.
     */
    @Deprecated
    public boolean isSingleFile() {
        // Only mode 1 reports true. Every other mode, including 0 and any other value set through
        // setDocumentMode, reports false.
        return (documentMode == 1);
    }

    /**
     * @param value    Sets the document mode to 1 if true, otherwise to 0.
     * @deprecated Use {@link #setDocumentMode(int)} instead.
     */
    @Deprecated
    public void setSingleFile(boolean value) {
        // Can set only 0 or 1, so any other mode set earlier through setDocumentMode is replaced.
        this.documentMode = value
                ? 1
                : 0;
    }

    /**
     * Specifies the document mode.
     */
    public int getDocumentMode() {
        return documentMode;
    }

    /**
     * @param value    Specifies the document mode.
     * @see #getDocumentMode()
     */
    public void setDocumentMode(int value) {
        this.documentMode = value;
    }

    /**
     * Specifies the underline render flag.
     */
    public boolean isUnderline() {
        // Underline is kept in renderOptions rather than in a field of its own, so it travels with
        // getRenderOptions.
        return renderOptions.underline;
    }

    /**
     * @param value    Specifies the underline render flag.
     */
    public void setUnderline(boolean value) {
        renderOptions.underline = value;
    }

    /**
     * Specifies whether runs are merged.
     */
    public boolean isMergeRuns() {
        return mergeRuns;
    }

    /**
     * @param value    Specifies whether runs are merged.
     */
    public void setMergeRuns(boolean value) {
        this.mergeRuns = value;
    }

    /**
     * The width value to be used for the generated images.
     */
    public int getTableStyleOption() {
        return imageWidth;
    }

    /**
     * @param value    The width value to be used for the generated images.
     * @see #getTableStyleOption()
     */
    public void setImageWidth(int value) {
        this.imageWidth = value;
    }

    /**
     * Specifies the bold render flag.
     */
    public boolean isBold() {
        return renderOptions.bold;
    }

    /**
     * @param value    Specifies the bold render flag.
     */
    public void setBold(boolean value) {
        this.renderOptions.bold = value;
    }

    /**
     * Specifies whether to export CSS.
     */
    public boolean isExportCss() {
        return exportCss;
    }

    /**
     * @param value    Specifies whether to export CSS.
     * @see #isExportCss()
     */
    public void setExportCss(boolean value) {
        this.exportCss = value;
    }

    /**
     * Specifies whether scripts are to be preserved.
     */
    public boolean isPreserveScripts() {
        return preserveScripts;
    }

    /**
     * @param value    Specifies whether scripts are to be preserved.
     */
    public void setPreserveScripts(boolean value) {
        this.preserveScripts = value;
    }

    /**
     * Specifies whether tags are to be skipped.
     */
    public boolean isSkipTags() {
        return skipTags;
    }

    /**
     * @param value    Specifies whether tags are to be skipped.
     */
    public void setSkipTags(boolean value) {
        this.skipTags = value;
    }

    /**
     * Specifies whether to export comments.
     */
    public boolean isExportComments() {
        return exportComments;
    }

    /**
     * @param value    Specifies whether to export comments.
     * @see #isExportComments()
     */
    public void setExportComments(boolean value) {
        this.exportComments = value;
    }

    /**
     * Specifies whether to export blank lines.
     */
    public boolean isExportBlankLines() {
        return exportBlankLines;
    }

    /**
     * @param value    Specifies whether to export blank lines.
     * @see #isExportBlankLines()
     */
    public void setExportBlankLines(boolean value) {
        this.exportBlankLines = value;
    }

    /**
     * Specifies whether the document fonts are exported.
     */
    public boolean isExportFonts() {
        return exportFonts;
    }

    /**
     * @param value    Specifies whether the document fonts are exported.
     * @see #isExportFonts()
     */
    public void setExportXhtml(boolean value) {
        this.exportFonts = value;
    }

    /**
     * Specifies whether the document navigation information is exported.
     */
    public boolean isExportNavigation() {
        return exportNavigation;
    }

    /**
     * @param value Specifies whether the document navigation information is exported.
     * @see #isExportNavigation()
     */
    public void setExportNavigation(boolean value) {
        this.exportNavigation = value;
    }

    /**
     * The fonts folder.
     */
    public String getFontsFolder() {
        return fontsFolder;
    }

    /**
     * @param value   The fonts folder; must not be null.
     * @see #getFontsFolder()
     */
    public void setFontsFolder(String value) {
        Checks.checkNotNull((Object) value, "FontsFolder");
        this.fontsFolder = value;
    }

    /**
     * The alias used in place of the fonts folder.
     *
     * @see #getFontsFolder()
     */
    public String getFontsFolderAlias() {
        return fontsFolderAlias;
    }

    /**
     * @param value
     *         The alias used in place of the fonts folder; must not be null.
     * @see #getFontsFolderAlias()
     */
    public void setFontsFolderAlias(String value) {
        Checks.checkNotNull((Object) value, "FontsFolderAlias");
        this.fontsFolderAlias = value;
    }

    /**
     * The indent size.
     */
    public int getIndentSize() {
        return indentSize;
    }

    /**
     * @param value The indent size; must not be negative.
     * @see #getIndentSize()
     */
    public void setIndentSize(int value) {
        // Zero is accepted. Only negative sizes throw, and they leave the old value in place.
        if (value < 0) {
            throw new IllegalArgumentException("Parameter name: value");
        }

        this.indentSize = value;
    }

    /**
     * The navigation map.
     */
    public ActionHandler getNavigationMap() {
        return navigationMap;
    }

    /**
     * @param value The navigation map.
     * @see #getNavigationMap()
     */
    public void setNavigationMap(ActionHandler value) {
        this.navigationMap = value;
    }

    /**
     * The name of a directory to contain the exported images.
     */
    public String getImagesFolder() {
        return imagesFolder;
    }

    /**
     * @param value The name of a directory to contain the exported images; must not be null.
     * @see DocumentExportSource#getImagesFolder()
     */
    public void setImagesFolder(String value) {
        Checks.checkNotNull((Object) value, "ImagesFolder");
        this.imagesFolder = value;
    }

    /**
     * The alias used in place of the images folder.
     *
     * @see #getImagesFolder()
     */
    public String getImagesFolderAlias() {
        return imagesFolderAlias;
    }

    /**
     * Sets the alias used in place of the images folder.
     *
     * @param value The alias; must not be null.
     * @see #getImagesFolder()
     */
    public void setImagesFolderAlias(String value) {
        Checks.checkNotNull((Object) value, "ImagesFolderAlias");
        this.imagesFolderAlias = value;
    }

    /**
     * Specifies the image resolution.
     */
    public int getImageResolution() {
        // Image resolution is stored in renderOptions.fontSize. There is no separate field, so
        // both names refer to one value.
        return renderOptions.fontSize;
    }

    /**
     * @param value    Specifies the image resolution.
     * @see #getImageResolution()
     */
    public void setImageResolution(int value) {
        Checks.checkValid(value, "ImageResolution");
        this.renderOptions.fontSize = value;
    }

    /** The image resolution is the resolution shapes are rasterised at. */
    @Override
    public int getResolution() {
        return getImageResolution();
    }

    @Override
    public void setResolution(int value) {
        setImageResolution(value);
    }

    /**
     * The handler kept in the render options.
     */
    public ImageHandler getImageHandler() {
        return renderOptions.imageHandler;
    }

    /**
     * @param value The handler kept in the render options.
     * @see #getImageHandler()
     */
    public void setImageHandler(ImageHandler value) {
        renderOptions.imageHandler = value;
    }

    /**
     * Specifies the italic render flag.
     */
    public boolean isItalic() {
        return renderOptions.italic;
    }

    /**
     * @param value Specifies the italic render flag.
     * @see #isItalic()
     */
    public void setItalic(boolean value) {
        this.renderOptions.italic = value;
    }

    /**
     * Tab stop width.
     */
    public int getTabWidth() {
        return tabWidth;
    }

    /**
     * @param value Tab stop width.
     * @see #getTabWidth()
     */
    public void setTabWidth(int value) {
        this.tabWidth = value;
    }

    /**
     * Specifies whether to keep bookmarks of the document.
     */
    public boolean isExportBookmarks() {
        return exportBookmarks;
    }

    /**
     * @param value Specifies whether to keep bookmarks of the document.
     * @see #isExportBookmarks()
     */
    public void setExportBookmarks(boolean value) {
        this.exportBookmarks = value;
    }

    /**
     * Whether negative paragraph margins (spacing less the border space) are written as they are;
     * otherwise FontInfoResolver clamps them to 0 and reports the trimmed spacing.
     */
    public boolean getFontOption() {
        return allowNegativeIndent;
    }

    /**
     * @param value Whether negative paragraph margins are written as they are.
     * @see #getFontOption()
     */
    public void setFontOption(boolean value) {
        this.allowNegativeIndent = value;
    }

    /**
     * Specifies whether the resources the document refers to (images, fonts, style sheets) are
     * exported as separate items of the output; EPUB packs them so.
     */
    public boolean isExportResources() {
        return exportResources;
    }

    /**
     * @param value Specifies whether the referenced resources are exported as separate items.
     * @see #isExportResources()
     */
    public void setExportResources(boolean value) {
        this.exportResources = value;
    }

    /**
     * Specifies whether hidden content is rendered into exported images (the hidden flag of the
     * render options).
     */
    public boolean isRenderHidden() {
        return renderHidden;
    }

    /**
     * @param value Specifies whether hidden content is rendered into exported images.
     * @see #isRenderHidden()
     */
    public void setRenderHidden(boolean value) {
        this.renderHidden = value;
    }

    boolean isExportMetadata() {
        return exportMetadata;
    }

    void setEpubMode(boolean value) {
        this.exportMetadata = value;
    }

    boolean isExportDocumentProperties() {
        return exportDocumentProperties;
    }

    void setExportDocumentProperties(boolean value) {
        this.exportDocumentProperties = value;
    }

    boolean isExportListItems() {
        return exportListItems;
    }

    void setExportListItems(boolean value) {
        this.exportListItems = value;
    }

    /**
     * keepSpaces has no setter, so it always reads true; exportRelativeUrls is true unless
     * setUseRelativePaths turns it off.
     */
    boolean isKeepSpaces() {
        return keepSpaces;
    }

    boolean isExportRelativeUrls() {
        return exportRelativeUrls;
    }

    void setUseRelativePaths(boolean value) {
        this.exportRelativeUrls = value;
    }

    String getMimeType() {
        return mimeType;
    }

    /**
     * Paragraphs and styles carry class names (and style sheet rules) unless styles are written
     * inline on each element.
     */
    boolean isClassNameExported() {
        return !this.isInlineCss();
    }

    /**
     * Bookmark anchors are named by "id" in XHTML output (where "name" is not allowed on an anchor)
     * and by "name" otherwise.
     */
    boolean useIdAttribute() {
        return this.isExportFonts();
    }

    /**
     * CSS "list-style-type" goes out only when list paragraphs are exported as HTML list items.
     */
    boolean writesListStyleType() {
        return this.isExportListItems();
    }

    /**
     * How inline style declarations are written: sorted into a fixed order when pretty printing,
     * as the style sheet rules are.
     */
    boolean getCssFormatting() {
        return this.isPrettyPrint();
    }

    void setMimeType(String value) {
        this.mimeType = value;
    }


    /**
     * The field is assigned only after the check, so a rejected format leaves the previous one in
     * place.
     */
    private void storeSaveFormat(int saveFormat)
    {
        switch (saveFormat)
        {
        case 50:
        case 51:
        case 52:
            break;
        default:
            throw new IllegalArgumentException(
                    "An invalid SaveFormat for this options type was chosen.");
        }

        this.saveFormat = saveFormat;
    }

    FormatState2 getRenderOptions() {
        // hidden is refreshed from isRenderHidden on every call, because no setter here writes it.
        // The object itself is returned, so a caller's changes show up in isBold, isItalic,
        // isUnderline and getImageResolution.
        renderOptions.hidden = isRenderHidden();
        return renderOptions;
    }

    /**
     * Turns the checked CloneNotSupportedException into an unchecked one, so copyOptions need not
     * declare it.
     */
    protected Object cloneOptions() {
        try {
            DocumentExportSource copy = (DocumentExportSource) this.clone();
            copy.renderOptions = this.renderOptions.copy();
            return copy;
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private int saveFormat;
    /**
     * Only the constructor and cloneOptions assign this field, so it is never null once construction finishes.
     */
    private FormatState2 renderOptions;
    private boolean mergeRuns = false;
    private boolean keepSpaces = true;
    private boolean exportRelativeUrls = true;
    private String imagesFolder = "";
    private String imagesFolderAlias = "";
    private String cssStyleSheetFileName = "";
    private TokenVisitor2 splitOptions;
    private boolean skipTags = false;
    private boolean exportComments = false;
    /**
     * Default 1 makes isSingleFile true. Format 52 switches it to 0 in the constructor.
     */
    private int documentMode = 1;
    private boolean exportImages = false;
    private boolean exportFonts = false;
    private boolean exportCss = false;
    private boolean useHyphenation = false;
    /**
     * There is no initializer. The constructor sets it to true for format 50 and to false for 51
     * and 52.
     */
    private boolean exportNavigation;
    private boolean exportBookmarks = false;
    private boolean preserveScripts = false;
    private boolean embedStyles = false;
    private int indentSize = 0;
    private String fontsFolder = "";
    private String fontsFolderAlias = "";
    private int footerMode = 0;
    private int documentSplitHeadingLevel = 2;
    private int imageWidth = 0;
    private ActionHandler navigationMap;
    private NodeVisitor3 dictionaryOptions;
    private boolean exportBlankLines;
    private int epubNavigationMapLevel = 3;
    private boolean exportDocumentProperties = false;
    private boolean exportListItems = false;
    private boolean allowNegativeIndent = false;
    private boolean exportMetadata = false;
    private boolean exportResources = false;
    private boolean renderHidden = false;

    private int imageFormat = 0;
    private int tabWidth = 0;
    private ByteCodec encoding = new Base64Encoder(false);
    private String mimeType = "text/html";
}
