package imaging;

/**
 * Option set checked by validate(); setters other than setJpegQuality and setScale accept any
 * value, so conflicting combinations are caught only when validate runs.
 */
public class PdfWriterOptions extends DocumentOptionsBase {
    
    /**
     * Initializes a new instance of the <see cref="PdfWriterOptions"/> class.
     */
    public PdfWriterOptions() {
        // Numeric codes are used as they stand; validate treats text code 2 and image codes 4 and
        // 5 as not allowed under PDF/A.
        m_textCompression = 3;
        m_imageCompression = 0;
        m_jpegQuality = 100;

        // Metadata, bookmarks and render settings start non-null, and their setters replace null
        // with a fresh instance, so getters never return null.
        m_metadata = new ObjectAttributes();
        m_bookmarks = new TextSettings();
        m_renderSettings = new DisplaySettings();
        
        // m_conformanceLevel stays 0 here, so isPdfA is false and the PDF/A checks in validate are
        // skipped by default.
        m_pageMode = 1;
    }
    
    private EncryptionConfig m_encryption;
    
    private int m_textCompression;
    
    private int m_imageCompression;
    
    private int m_jpegQuality;
    
    private boolean m_compressStreams;
    
    private int m_conformanceLevel;
    
    private boolean m_taggedPdf;
    
    private ColorProfile m_colorProfile;
    
    private int m_unembeddedFontCount;
    
    private boolean m_coreFontsUsed;
    
    private int m_structureDepth;
    
    private boolean m_useThumbnails;
    
    private int m_initialZoom;
    
    private float m_scale;
    
    private ObjectAttributes m_metadata;
    
    private TextSettings m_bookmarks;
    
    private boolean m_linearized;
    
    private boolean m_optimized;
    
    private DisplaySettings m_renderSettings;
    
    private int m_pageMode;
    
    private int m_version;
    
    private boolean m_noCache;
    
    private boolean m_subsettingDisabled;
    
    private TextFormat m_signatureSettings;
    
    private Paint2 m_warnings = NoOpListener.INSTANCE;
    
    private int m_colorType;
    
    private boolean m_enabled;
    
    /// <summary>
    /// Validates this instance.
    /// </summary>
    public void validate() {
        // The PDF/A checks run before the encryption checks, so a PDF/A document with encryption
        // fails with the PDF/A message even when its passwords are also invalid.
        if (isPdfA()) {
            if (hasEncryption())
                throw new IllegalArgumentException(
                    "You have requested both PDF/A compliance and PDF encryption but these options cannot be used together.");
            // 2: LZW text compression
            if (getTextCompression() == 2)
                throw new IllegalArgumentException(
                    "LZW text compression algorithm does not conform with PDF/A standard.");
            // 4 and 5: LZW image compression variants
            if (getImageCompression() == 4
                || getImageCompression() == 5)
                throw new IllegalArgumentException(
                    "LZW image compression algorithms does not conform with PDF/A standard.");
            // Any non-zero count fails, including a negative one.
            if (m_unembeddedFontCount != 0)
                throw new IllegalArgumentException(
                    "PDF/A compliance requires that all fonts including standard Windows fonts must be embedded.");
            if (isCoreFontsUsed())
                throw new IllegalArgumentException(
                    "Using core fonts is not allowed because PDF/A compliance requires that all fonts must be embedded.");
        }
        
        if (m_encryption != null) {
            // Encryption needs at least one password with text; an owner password alone or a user
            // password alone passes.
            if (!Checks.hasText(m_encryption.getOwnerPassword())
                && !Checks.hasText(m_encryption.getUserPassword()))
                throw new IllegalArgumentException(
                    "You have requested PDF encryption, but not specified either a user password or an owner password.");
            // Two identical passwords are rejected even when both are set, so an encryption config
            // cannot reuse one password for both roles.
            if (StringUtils2.equals(m_encryption.getOwnerPassword(),
                m_encryption.getUserPassword()))
                throw new IllegalArgumentException(
                    "The PDF user password and owner password cannot be the same. Please enter different passwords.");
        }
    }
    
    /// <summary>
    /// Gets the compression text.
    /// </summary>
    public int getTextCompression() {
        return m_textCompression;
    }
    
    /// <summary>
    /// Sets the compression text.
    /// </summary>
    public void setTextCompression(int value) {
        m_textCompression = value;
    }
    
    /// <summary>
    /// Gets the image compression.
    /// </summary>
    public int getImageCompression() {
        return m_imageCompression;
    }
    
    /// <summary>
    /// Sets the image compression.
    /// </summary>
    public void setImageCompression(int value) {
        m_imageCompression = value;
    }
    
    /// <summary>
    /// Gets the jpeg quality.
    /// </summary>
    public int getJpegQuality() {
        return m_jpegQuality;
    }
    
    /// <summary>
    /// Sets the jpeg quality.
    /// </summary>
    public void setJpegQuality(int value) {
        // Range is 0 to 100 inclusive; out-of-range values throw and the previous quality is kept.
        if (value >= 0 && value <= 100)
            m_jpegQuality = value;
        else
            throw new IllegalArgumentException("value");
    }
    
    /// <summary>
    /// Gets the render settings.
    /// </summary>
    public DisplaySettings getRenderSettings() {
        return m_renderSettings;
    }
    
    public void setRenderSettings(DisplaySettings value) {
        // Null resets to a fresh default object instead of storing null.
        m_renderSettings = (value == null ? new DisplaySettings() : value);
    }
    
    public boolean isCompressStreams() {
        return m_compressStreams;
    }
    
    /**
     * Gets the conformance level with a PDF standard.
     */
    public int getConformanceLevel() {
        return m_conformanceLevel;
    }
    
    public void setConformanceLevel(int value) {
        m_conformanceLevel = value;
    }
    
    /**
     * Gets a value indicating whether a PDF/A standard is used for this
     * document
     */
    public boolean isPdfA() {
        // Only levels 1 and 2 count as PDF/A; every other value, including the default 0, does
        // not.
        switch (m_conformanceLevel) {
            case 1:
            case 2:
                return true;
        }
        
        return false;
    }
    
    /**
     * Gets a value indicating whether tagged output is generated.
     */
    public boolean isTaggedPdf() {
        return m_taggedPdf;
    }
    
    public void setTaggedPdf(boolean value) {
        m_taggedPdf = value;
    }
    
    public EncryptionConfig getEncryption() {
        return m_encryption;
    }
    
    public void setEncryption(EncryptionConfig value) {
        m_encryption = value;
    }
    
    boolean hasEncryption() {
        return (m_encryption != null);
    }
    
    public ColorProfile getOutputIntent() {
        return m_colorProfile;
    }
    
    public void setOutputIntent(ColorProfile value) {
        m_colorProfile = value;
    }
    
    public int getUnembeddedFontCount() {
        return m_unembeddedFontCount;
    }
    
    public void setUnembeddedFontCount(int value) {
        m_unembeddedFontCount = value;
    }
    
    public boolean isCoreFontsUsed() {
        return m_coreFontsUsed;
    }
    
    public void setCoreFontsUsed(boolean value) {
        m_coreFontsUsed = value;
    }
    
    public int getStructureDepth() {
        return m_structureDepth;
    }
    
    public void setStructureDepth(int value) {
        m_structureDepth = value;
    }
    
    /**
     * Gets a value indicating whether to embed thumbnail image for each page
     * into the PDF file.
     */
    public boolean isUseThumbnails() {
        return m_useThumbnails;
    }
    
    public void setUseThumbnails(boolean value) {
        m_useThumbnails = value;
    }
    
    /**
     * Gets the initial zoom.
     */
    public int getInitialZoom() {
        return m_initialZoom;
    }
    
    public void setInitialZoom(int value) {
        m_initialZoom = value;
    }
    
    /**
     * Gets the scale; it may not be negative.
     */
    public float getScale() {
        return m_scale;
    }
    
    public void setScale(float value) {
        // Zero is accepted; only negative values throw, and the old scale is then kept.
        if (value < 0) throw new IllegalArgumentException("Parameter name: value");
        m_scale = value;
    }
    
    public ObjectAttributes getMetadata() {
        return m_metadata;
    }
    
    public void setMetadata(ObjectAttributes value) {
        m_metadata = (value == null ? new ObjectAttributes() : value);
    }
    
    /** The warning callback; the PDF writer's messages have source 6. */
    public Paint2 getStringStore() {
        return m_warnings;
    }
    
    public void setMetadata(Paint2 value) {
        m_warnings = (value == null ? NoOpListener.INSTANCE : value);
    }
    
    /** The color mode images are written in: 0 as they are, 1 CMYK (codecs fall back to Flate). */
    public int getColorType() {
        return m_colorType;
    }
    
    public void setColorType(int value) {
        m_colorType = value;
    }
    
    /** Whether transparent images are premultiplied against the background before writing. */
    public boolean isEnabled() {
        return m_enabled;
    }
    
    public void setEnabled(boolean value) {
        m_enabled = value;
    }
    
    public TextSettings getBookmarks() {
        return m_bookmarks;
    }
    
    public void setBookmarks(TextSettings value) {
        m_bookmarks = (value == null ? new TextSettings() : value);
    }
    
    public boolean isLinearized() {
        return m_linearized;
    }
    
    public void setLinearized(boolean value) {
        m_linearized = value;
    }
    
    public int getPageMode() {
        return m_pageMode;
    }
    
    public void setPageMode(int value) {
        m_pageMode = value;
    }
    
    public boolean isOptimized() {
        return m_optimized;
    }
    
    public void setOptimized(boolean value) {
        m_optimized = value;
    }
    
    public int getVersion() {
        return m_version;
    }
    
    public void setVersion(int value) {
        m_version = value;
    }
    
    public boolean isNoCache() {
        return m_noCache;
    }
    
    public void setNoCache(boolean value) {
        m_noCache = value;
    }
    
    /**
     * Gets a value indicating whether fonts are embedded whole: no subset is cut and the font
     * names get no subset tag.
     */
    public boolean isSubsettingDisabled() {
        return m_subsettingDisabled;
    }
    
    public void setSubsettingDisabled(boolean value) {
        m_subsettingDisabled = value;
    }
    
    /**
     * Gets the digital signature details (credentials, reason, location, signing time, hash
     * algorithm, time-stamp settings); null when the document is not signed.
     */
    public TextFormat getSignatureSettings() {
        return m_signatureSettings;
    }
    
    public void setSignatureSettings(TextFormat value) {
        m_signatureSettings = value;
    }
}
