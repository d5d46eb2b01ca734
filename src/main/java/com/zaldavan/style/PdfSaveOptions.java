/*
 * Mutable option bag for saving in the fixed save format 40, kept in plain int, boolean and
 * helper-object fields, with validation only for image quality and opacity. Deprecated accessors
 * forward to the shared textOptions, fontOptions and colorOptions objects or map booleans onto the
 * compatibility and conformance codes. toWriterOptions reads the fields into a new
 * PdfWriterOptions, applying encryption, securityKey and watermark settings after the base values,
 * and copy() duplicates the options through clone().
 */
package com.zaldavan.style;

import imaging.PdfWriterOptions;

public class PdfSaveOptions extends ExportSource implements PdfSettings, PageSettings, Cloneable {

    @Override
    public int getSaveFormat() {
        return 40;
    }

    /**
     * Stores nothing: 40 is accepted silently and any other value throws, so getSaveFormat stays
     * 40.
     */
    @Override
    public void setSaveFormat(int saveType) {
        if (saveType != 40) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
    }

    @Override
    boolean isFlowFormat() {
        return false;
    }

    private int width;
    /**
     * Height defaults to Integer.MAX_VALUE while width defaults to 0; both pass unchanged into
     * getDimensions.
     */
    private int height = Integer.MAX_VALUE;

    private int scale = 1;
    private int colorMode = 0;
    private int imageQuality = 100;
    private boolean optimized;
    private boolean tagged;
    private boolean compressed;
    private PdfEncryption encryption;
    private XmlInputFactory securityKey;

    private int compatibility = 0;
    private boolean autoFit;

    private int conformance = 0;
    private int watermarkType = 0;

    private int opacity;

    private int rotation = 0;
    private FontOptions fontOptions = new FontOptions();
    private int pageMode = 0;
    private boolean subsetFonts;
    private OutlineSettings textOptions = new OutlineSettings();
    private boolean grayscale;
    private boolean showOutlines;
    private XmlInputFactory colorOptions = new XmlInputFactory();
    private int outputVersion = 1;
    private int exportScope = 0;

    private boolean embedMetadata;

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public OutlineSettings getTextOptions() {
        return this.textOptions;
    }

    /**
     * Forwards to textOptions, the same object getTextOptions returns, so changes made either way
     * are seen by both.
     */
    @Deprecated
    public int getStartLevel() {
        return this.textOptions.getStartLevel();
    }

    @Deprecated
    public void setStartLevel(int value) {
        this.textOptions.setStartLevel(value);
    }

    @Deprecated
    public int getEndLevel() {
        return this.textOptions.getEndLevel();
    }

    @Deprecated
    public void setEndLevel(int value) {
        this.textOptions.setEndLevel(value);
    }

    @Deprecated
    public int getStepLevel() {
        return this.textOptions.getStepLevel();
    }

    @Deprecated
    public void setStepLevel(int value) {
        this.textOptions.setStepLevel(value);
    }

    public int getScale() {
        return this.scale;
    }

    public void setScale(int value) {
        this.scale = value;
    }

    public int getColorMode() {
        return this.colorMode;
    }

    public void setColorMode(int value) {
        this.colorMode = value;
    }

    public int getImageQuality() {
        return this.imageQuality;
    }

    public void setImageQuality(int value) {
        // Both bounds are inclusive: 0 and 100 are accepted, while -1 or 101 throws.
        if (value < 0 || value > 100) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        this.imageQuality = value;
    }

    public boolean isOptimized() {
        return this.optimized;
    }

    public void setOptimized(boolean value) {
        this.optimized = value;
    }

    public boolean isTagged() {
        return this.tagged;
    }

    public void setTagged(boolean value) {
        this.tagged = value;
    }

    public PdfEncryption getEncryption() {
        return this.encryption;
    }

    public void setEncryption(PdfEncryption value) {
        this.encryption = value;
    }

    public XmlInputFactory getSecurityKey() {
        return this.securityKey;
    }

    public void setSecurityKey(XmlInputFactory value) {
        this.securityKey = value;
    }

    /**
     * Returns the result of cloneOptions(), cast back to this class.
     */
    public PdfSaveOptions copy() {
        return (PdfSaveOptions) this.cloneOptions();
    }

    public boolean isCompressed() {
        return this.compressed;
    }

    public void setCompressed(boolean value) {
        this.compressed = value;
    }

    /**
     * Code 0 and any unlisted value report true; 1 and 2 report false.
     */
    @Deprecated
    public boolean isDefaultCompatibility() {
        switch (this.compatibility) {
            case 0:
                return true;
            case 1:
                return false;
            case 2:
                return false;
            default:
                return true;
        }
    }

    @Deprecated
    public void setDefaultCompatibility(boolean value) {
        // Writes only 0 or 1, so a stored 2 is replaced and cannot be restored through this
        // setter.
        this.compatibility = value ? 0 : 1;
    }

    public int getCompatibility() {
        return this.compatibility;
    }

    public void setCompatibility(int value) {
        this.compatibility = value;
    }

    public boolean isAutoFit() {
        return this.autoFit;
    }

    public void setAutoFit(boolean value) {
        this.autoFit = value;
    }

    @Deprecated
    public boolean isConformanceEnabled() {
        // Only conformance 2 counts as enabled, so a stored 1 reads false, and
        // setConformanceEnabled(false) resets it to 0.
        return getConformance() == 2;
    }

    @Deprecated
    public void setConformanceEnabled(boolean value) {
        setConformance(value ? 2 : 0);
    }

    public int getConformance() {
        return this.conformance;
    }

    public void setConformance(int value) {
        this.conformance = value;
    }

    public int getWatermarkType() {
        return this.watermarkType;
    }

    public void setWatermarkType(int value) {
        this.watermarkType = value;
    }

    public int getOpacity() {
        return this.opacity;
    }

    public void setOpacity(int value) {
        // Only negatives are rejected; values above 100 are kept and give a scale above 1 in
        // toWriterOptions, e.g. 150 becomes 1.5f.
        if (value < 0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        this.opacity = value;
    }

    public int getRotation() {
        return this.rotation;
    }

    public void setRotation(int value) {
        this.rotation = value;
    }

    @Override
    @Unstable
    @Deprecated
    public int getLegacyRotation() {
        // Reads the same rotation field as getRotation.
        return this.rotation;
    }

    @Deprecated
    public int getFontMode() {
        // Goes through getFontOptions, so it reads and writes the same FontOptions instance that
        // toWriterOptions uses.
        return getFontOptions().getMode();
    }

    @Deprecated
    public void setFontMode(int value) {
        getFontOptions().setMode(value);
    }

    public FontOptions getFontOptions() {
        return this.fontOptions;
    }

    public int getPageMode() {
        return this.pageMode;
    }

    public void setPageMode(int value) {
        this.pageMode = value;
    }

    public boolean isSubsetFonts() {
        return this.subsetFonts;
    }

    public void setSubsetFonts(boolean value) {
        this.subsetFonts = value;
    }

    public boolean isGrayscale() {
        return this.grayscale;
    }

    public void setGrayscale(boolean value) {
        this.grayscale = value;
    }

    public boolean isShowOutlines() {
        return this.showOutlines;
    }

    public void setShowOutlines(boolean value) {
        this.showOutlines = value;
    }

    @Deprecated
    public boolean isColorOptionsEnabled() {
        // Forwards to the colorOptions object returned by getColorOptions, the same one
        // toWriterOptions reads.
        return getColorOptions().isEnabled();
    }

    @Deprecated
    public void setColorOptionsEnabled(boolean value) {
        getColorOptions().setEnabled(value);
    }

    @Deprecated
    public int getColorOptionsLevel() {
        return getColorOptions().getLevel();
    }

    @Deprecated
    public void setColorOptionsLevel(int value) {
        getColorOptions().setLevel(value);
    }

    public XmlInputFactory getColorOptions() {
        return this.colorOptions;
    }

    public int getOutputVersion() {
        return this.outputVersion;
    }

    public void setOutputVersion(int value) {
        this.outputVersion = value;
    }

    public int getExportScope() {
        return this.exportScope;
    }

    public void setExportScope(int value) {
        this.exportScope = value;
    }

    boolean isCompressionEnabled() {
        // True when colorMode is 1 or grayscale is set; this feeds the optimized flag in
        // toWriterOptions.
        return this.colorMode == 1 || this.grayscale;
    }

    public boolean isEmbedMetadata() {
        return this.embedMetadata;
    }

    public void setEmbedMetadata(boolean value) {
        this.embedMetadata = value;
    }

    @Override
    public int getMode() {
        // Any nonzero colorMode forces 1, whatever was stored through setMode; only colorMode 0
        // defers to the inherited mode.
        return this.getColorMode() != 0 ?
                1
                : super.getMode();
    }

    @Override
    public void setMode(int value) {
        super.setMode(value);
    }

    /**
     * Builds the writer options from these settings.
     */
    PdfWriterOptions toWriterOptions(Context context) {
        // A new writer-options object on each call; context must be non-null because
        // getPrintOptions is called on it.
        PdfWriterOptions result = new PdfWriterOptions();

        result.setBookmarks(this.getTextOptions().toProperties());
        result.setTextCompression(PageModeNames.toTextCompression(this.scale));
        result.setConformanceLevel(PageModeNames.toConformanceLevel(this.getColorMode()));
        result.setJpegQuality(this.imageQuality);
        result.setOutputIntent(this.getColorOptions().toOutputIntent());
        result.setTaggedPdf(this.compressed);
        result.setUnembeddedFontCount(PageModeNames.toUnembeddedFontCount(this.compatibility));
        result.setCoreFontsUsed(this.autoFit);
        result.setStructureDepth(PageModeNames.toStructureDepth(this.getConformance()));
        result.setEncryption(this.getFontOptions().toWriterSettings());
        result.setLinearized(this.subsetFonts);
        result.setPageMode(PageModeNames.toPageMode(this.getOutputVersion()));
        result.setOptimized(this.isCompressionEnabled());
        result.setVersion(PageModeNames.toVersion(this.getExportScope()));
        result.setNoCache(this.embedMetadata);

        // These setters run after the base values, so a non-null encryption or securityKey is the
        // last value passed for encryption or output intent.
        if (this.encryption != null) {
            result.setEncryption(this.encryption.toEncryptionInfo());
        }
        if (this.securityKey != null) {
            result.setOutputIntent(this.securityKey.toOutputIntent());
        }

        // Watermark type 0 leaves thumbnails, initial zoom and scale unset; otherwise opacity is
        // divided by 100 as a float, e.g. 50 gives 0.5f.
        if (this.getWatermarkType() != 0) {
            result.setUseThumbnails(true);
            result.setInitialZoom(PageModeNames.toInitialZoom(this.watermarkType));
            result.setScale(this.getOpacity() / 100.0f);
        }

        result.setImageCompression(PageModeNames.toImageCompression(this.getPageMode()));
        result.setMetadata((new ReportSink(context.getPrintOptions())));

        return result;
    }

    @Override
    @Unstable
    @Deprecated
    public ImageSize getDimensions() {
        return new ImageSize(this.width, this.height);
    }

    /**
     * Any CloneNotSupportedException is rethrown as an unchecked IllegalStateException, so copy()
     * declares no checked exception.
     */
    protected Object cloneOptions() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

}
