package com.zaldavan.style;

import imaging.Checks;

import imaging.ViewerSettings;

/**
 * Provides options for SWF viewer rendering (non-legacy).
 */
public class ViewerOptions extends ExportSource implements Configurable, Copyable2, Cloneable {
    /**
     * Never validated here, so any int is kept; getBounds passes it to PageLayout together with
     * maxPageCount.
     */
    private int startPage;
    /**
     * Integer.MAX_VALUE means no limit; the setter accepts any int, including zero or negative
     * values.
     */
    private int maxPageCount = Integer.MAX_VALUE;
    private boolean showThumbnails = true;
    private boolean showOutline = true;
    private boolean showSearchBar = true;
    /**
     * Bitmask of TopPaneControlFlags bits. SHOW_ALL is 0x0FFF, all twelve control bits.
     * buildConfig passes it on unchanged as the control flags.
     */
    private int topPaneFlags = TopPaneControlFlags.SHOW_ALL;
    /**
     * buildConfig passes this value on as the left pane tabs setting.
     */
    private int defaultZoom = 1;
    private boolean showToolbar = true;
    private boolean showStatusBar = true;
    private boolean showNavigation = true;
    private boolean showPageControls = true;
    private boolean showPrint = true;
    private boolean showSave = true;
    /**
     * The only show flag that is off by default; buildConfig uses it to decide whether the left
     * pane starts open.
     */
    private boolean showHelp = false;
    private boolean showAbout = true;
    private boolean showZoom = true;
    /**
     * The setter keeps the caller's array and buildConfig hands it on as the logo image, so later
     * changes to that array show up in the next config.
     */
    private byte[] licenseData;
    private String fileName;
    /**
     * buildConfig falls back to Arial when this holds no text, so clearing it does not clear the
     * config font.
     */
    private String fontName = "Arial";
    /**
     * buttonLabels and sectionOptions are created once and never replaced here. Their getters
     * therefore never return null and hand out the live objects.
     */
    private ButtonLabels buttonLabels = new ButtonLabels();
    /**
     * Used as the JPEG quality in buildConfig; the setter keeps it within 0 to 100.
     */
    private int zoomPercent = 95;
    private int viewMode = 0;
    private OutlineSettings sectionOptions = new OutlineSettings();

    @Override
    public int getSaveFormat() {
        // This options type has exactly one save format, 43.
        return 43;
    }

    @Override
    public void setSaveFormat(int value) {
        // Nothing is stored, because getSaveFormat always returns 43; any other value throws.
        if (value != 43) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
    }

    @Override
    boolean isFlowFormat() {
        // Marks these options as the non-legacy viewer path.
        return false;
    }

    /**
     * Gets the index of the page to start browsing at.
     */
    public int getStartPage() {
        return startPage;
    }

    /**
     * Sets the index of the page to start browsing at.
     */
    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    /**
     * Gets or sets the maximum number of pages to render.
     * <p/>
     * By default, set to {@code Integer.MAX_VALUE}, which means no limit.
     */
    public int getMaxPageCount() {
        return maxPageCount;
    }

    /**
     * Gets or sets the maximum number of pages to render.
     * <p/>
     * By default, set to {@code Integer.MAX_VALUE}, which means no limit.
     */
    public void setMaxPageCount(int value) {
        maxPageCount = value;
    }

    /**
     * Gets a value indicating whether thumbnails are shown.
     * <p/>
     * Default is true.
     */
    public boolean isShowThumbnails() {
        return showThumbnails;
    }

    /**
     * Controls whether thumbnails are shown.
     * <p/>
     * Default is true.
     */
    public void setShowThumbnails(boolean value) {
        showThumbnails = value;
    }

    /**
     * Gets a value indicating whether the outline menu is shown.
     * <p/>
     * Default is true.
     */
    public boolean isShowOutline() {
        return showOutline;
    }

    /**
     * Controls whether the outline menu is shown.
     * <p/>
     * Default is true.
     */
    public void setShowOutline(boolean value) {
        showOutline = value;
    }

    /**
     * Outline options.
     */
    public OutlineSettings getSectionOptions() {
        // Returns the live settings object; changes made through it reach the next buildConfig as
        // text settings.
        return sectionOptions;
    }

    /**
     * Deprecated. Use {@link #getSectionOptions()}{@code .}{@link OutlineSettings#getStartLevel() getStartLevel()}.
     */
    @Deprecated
    public int getSectionStart() {
        return sectionOptions.getStartLevel();
    }

    /**
     * Deprecated. Use {@link #getSectionOptions()}{@code .}{@link OutlineSettings#setStartLevel(int) setStartLevel}(value).
     */
    @Deprecated
    public void setSectionStart(int value) {
        sectionOptions.setStartLevel(value);
    }

    /**
     * Deprecated. Use {@link #getSectionOptions()}{@code .}{@link OutlineSettings#getEndLevel() getEndLevel()}.
     */
    @Deprecated
    public int getSectionEnd() {
        return sectionOptions.getEndLevel();
    }

    /**
     * Deprecated. Use {@link #getSectionOptions()}{@code .}{@link OutlineSettings#setEndLevel(int) setEndLevel}(value).
     */
    @Deprecated
    public void setSectionEnd(int value) {
        sectionOptions.setEndLevel(value);
    }

    /**
     * Deprecated. Use {@link #getSectionOptions()}{@code .}{@link OutlineSettings#getStepLevel() getStepLevel()}.
     */
    @Deprecated
    public int getSectionWidth() {
        return sectionOptions.getStepLevel();
    }

    /**
     * Deprecated. Use {@link #getSectionOptions()}{@code .}{@link OutlineSettings#setStepLevel(int) setStepLevel}(value).
     */
    @Deprecated
    public void setSectionWidth(int value) {
        sectionOptions.setStepLevel(value);
    }

    /**
     * Gets a value indicating whether the search toolbar is shown.
     * <p/>
     * Default is true.
     */
    public boolean isShowSearchBar() {
        return showSearchBar;
    }

    /**
     * Controls whether the search toolbar is shown.
     * <p/>
     * Default is true.
     */
    public void setShowSearchBar(boolean value) {
        showSearchBar = value;
    }

    /**
     * Gets a value indicating whether the full-screen switcher is shown.
     * <p/>
     * Default is true.
     */
    public boolean isShowToolbar() {
        return showToolbar;
    }

    /**
     * Controls whether the full-screen switcher is shown.
     * <p/>
     * Default is true.
     */
    public void setShowToolbar(boolean value) {
        showToolbar = value;
    }

    /**
     * Gets a value indicating whether the status bar is shown.
     * <p/>
     * Default is true.
     */    
    public boolean isShowStatusBar() {
        return showStatusBar;
    }

    /**
     * Controls whether the status bar is shown.
     * <p/>
     * Default is true.
     */    
    public void setShowStatusBar(boolean value) {
        showStatusBar = value;
    }

    /**
     * Gets a value indicating whether the navigation controls are shown.
     * <p/>
     * Default is true.
     */
    public boolean isShowNavigation() {
        return showNavigation;
    }

    /**
     * Controls whether the navigation controls are shown.
     * <p/>
     * Default is true.
     */
    public void setShowNavigation(boolean value) {
        showNavigation = value;
    }

    /**
     * Gets a value indicating whether the top pane is shown.
     * <p/>
     * Default is true.
     */
    public boolean isShowPageControls() {
        return showPageControls;
    }

    /**
     * Controls whether the top pane is shown.
     * <p/>
     * Default is true.
     */
    public void setShowPageControls(boolean value) {
        showPageControls = value;
    }

    /**
     * Gets a value indicating whether the bottom pane is shown.
     * <p/>
     * Default is true.
     */
    public boolean isShowPrint() {
        return showPrint;
    }

    /**
     * Controls whether the bottom pane is shown.
     * <p/>
     * Default is true.
     */
    public void setShowPrint(boolean value) {
        showPrint = value;
    }

    /**
     * Gets a value indicating whether the left pane is shown.
     * <p/>
     * Default is true.
     */
    public boolean isShowSave() {
        return showSave;
    }

    /**
     * Controls whether the left pane is shown.
     * <p/>
     * Default is true.
     */
    public void setShowSave(boolean value) {
        showSave = value;
    }

    /**
     * Gets a value indicating whether the left pane starts open.
     * <p/>
     * Default is false.
     */
    public boolean isShowHelp() {
        return showHelp;
    }

    /**
     * Controls whether the left pane starts open.
     * <p/>
     * Default is false.
     */
    public void setShowHelp(boolean value) {
        showHelp = value;
    }

    /**
     * Gets a value indicating whether read mode is allowed.
     * <p/>
     * Default is true.
     */
    public boolean isShowAbout() {
        return showAbout;
    }

    /**
     * Controls whether read mode is allowed.
     * <p/>
     * Default is true.
     */
    public void setShowAbout(boolean value) {
        showAbout = value;
    }

    /**
     * Gets a value indicating whether the custom context menu is shown.
     * <p/>
     * Default is true.
     */
    public boolean isShowZoom() {
        return showZoom;
    }

    /**
     * Controls whether the custom context menu is shown.
     * <p/>
     * Default is true.
     */
    public void setShowZoom(boolean value) {
        showZoom = value;
    }

    /**
     * Gets the ControlFlags structure with the controls of the top pane.
     * <p/>
     * Default is {@link TopPaneControlFlags#SHOW_ALL}.
     *
     * @see TopPaneControlFlags
     */
    public int getTopPaneFlags() {
        return topPaneFlags;
    }

    /**
     * Sets the ControlFlags structure with the controls of the top pane.
     * <p/>
     * Default is {@link TopPaneControlFlags#SHOW_ALL}.
     *
     * @see TopPaneControlFlags
     */
    public void setTopPaneFlags(int value) {
        topPaneFlags = value;
    }

    /**
     * Gets a value indicating which tabs are shown on the left pane.
     * <p/>
     * Default is 1.
     */
    public int getDefaultZoom() {
        return defaultZoom;
    }

    /**
     * Sets a value indicating which tabs are shown on the left pane.
     * <p/>
     * Default is 1.
     */
    public void setDefaultZoom(int value) {
        defaultZoom = value;
    }

    /**
     * Gets the logo image data.
     *
     * @return A byte array representing image data, or null.
     * @see #getFileName()
     */
    public byte[] getLicenseData() {
        return licenseData;
    }

    /**
     * Sets the logo image data.
     *
     * @param value A byte array representing image data, or null.
     * @see #setFileName(String)
     */
    public void setLicenseData(byte[] value) {
        licenseData = value;
    }

    /**
     * Gets the link of the logo image specified in {@link #getLicenseData()}.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets the link of the logo image specified in {@link #getLicenseData()}.
     */
    public void setFileName(String value) {
        fileName = value;
    }

    /**
     * Gets the default font to assign if the font is not available on the system.
     * <p/>
     * Default font family is Arial.
     */
    public String getFontName() {
        return fontName;
    }

    /**
     * Sets the default font to assign if the font is not available on the system.
     * <p/>
     * Default font family is Arial.
     */
    public void setFontName(String value) {
        fontName = value;
    }

    /**
     * Custom button labels.
     */
    public ButtonLabels getButtonLabels() {
        return buttonLabels;
    }

    /**
     * Gets the JPEG quality (ranges from 0 to 100 %).
     * <p/>
     * The default is 95 %.
     */
    public int getZoomPercent() {
        return zoomPercent;
    }

    /**
     * Sets the JPEG quality (ranges from 0 to 100 %).
     * <p/>
     * The default is 95 %.
     */
    public void setZoomPercent(int zoomPercent) {
        // Both bounds are inclusive; a rejected value leaves the previous quality in place.
        if (zoomPercent < 0 || zoomPercent > 100)
            throw new IllegalArgumentException("Parameter name: value");

        this.zoomPercent = zoomPercent;
    }

    /**
     * Gets the view mode.
     */
    public int getViewMode() {
        return viewMode;
    }

    /**
     * Sets the view mode.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Unstable API. Do not use.
     */
    @Override
    @Unstable
    @Deprecated()
    public int getZOrder() {
        return viewMode;
    }

    /**
     * Several fields feed config settings under other names. showSearchBar sets the ruler,
     * showToolbar full screen and showStatusBar the page stepper. showNavigation sets search,
     * showPageControls the top pane, showPrint the bottom pane and showSave the left pane.
     * showHelp decides whether the left pane starts open, showAbout read mode and showZoom the
     * context menu.
     */
    ViewerSettings buildConfig(Context context) {
        ViewerSettings config = new ViewerSettings();
        config.setShowThumbnails(showThumbnails);
        config.setShowOutline(showOutline);
        config.setTextSettings(sectionOptions.toProperties());
        config.setShowRuler(showSearchBar);
        config.setShowFullScreen(showToolbar);
        config.setShowPageStepper(showStatusBar);
        config.setShowSearch(showNavigation);
        config.setShowTopPane(showPageControls);
        config.setShowBottomPane(showPrint);
        config.setShowLeftPane(showSave);
        config.setStartOpenLeftPane(showHelp);
        config.setAllowReadMode(showAbout);
        config.setEnableContextMenu(showZoom);
        config.setControlFlags(topPaneFlags);
        config.setLeftPaneTabs(defaultZoom);
        config.setLogoImage(licenseData);
        config.setLogoLink(fileName);
        // Keeps a name without text from reaching the viewer; Arial matches the field default.
        config.setDefaultFont(Checks.hasText(fontName) ? fontName : "Arial");
        config.setJpegQuality(zoomPercent);
        // context must not be null, since its report handler is read here.
        config.setReportSink(new ReportSink(context.getPrintOptions()));

        // Writes label keys 0 to 26 into the pane bundles of this same config.
        buttonLabels.applyTo(config);

        return config;
    }

    public ViewerOptions copy() {
        // The copy comes straight from clone(). This class duplicates no field itself, so
        // reference fields such as buttonLabels, sectionOptions and licenseData are not copied
        // here.
        return (ViewerOptions) cloneInternal();
    }

    /**
     * Unstable API. Do not use.
     */
    @Override
    @Unstable
    @Deprecated
    public PageRange getPageRange() {
        // A new PageRange is built on every call from startPage and maxPageCount.
        return new PageRange(startPage, maxPageCount);
    }

    /**
     * Wraps the checked CloneNotSupportedException so callers need no throws clause.
     */
    protected Object cloneInternal() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
