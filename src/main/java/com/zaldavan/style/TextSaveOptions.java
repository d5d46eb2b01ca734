package com.zaldavan.style;

import imaging.Base64Encoder;
import imaging.ByteCodec;
import imaging.StringUtils2;
import imaging.HtmlOptions;
import java.nio.charset.Charset;

/**
 * Save options for exporting a document as plain text.
 */
public class TextSaveOptions extends ExportSource implements Configurable, Copyable2
{
    /**
     * The layout callback of the document pages.
     */
    private ProgressListener layout;

    /**
     * Scales document pages to be output within page boundaries.
     */
    private boolean autoPageBreak = true;

    /**
     * Defines how document pages are placed on the output.
     */
    private int pageMode = 1;

    /**
     * Specifies page margin size.
     */
    private double margin = 10;

    /**
     * The base URI.
     */
    private String baseUri;

    /**
     * Specifies output file name.
     */
    private String outputName;

    /**
     * Specifies JPEG image quality.
     */
    private int jpegQuality = 95;

    /**
     * A flag which indicates whether the output is trimmed for blank pages.
     */
    private boolean skipEmpty;

    /**
     * Determines the maximum length value for the resulting documents.
     */
    private int maxLength = Integer.MAX_VALUE;

    /**
     * Determines the minimum length value for the resulting documents.
     */
    private int minLength;

    /**
     * Specifies the tabulation indent.
     */
    private int indent = 0;

    /**
     * The margin settings for the exporter.
     */
    private MarginSettings settings = new MarginSettings();

    /**
     * A value which indicates whether CSS is used.
     */
    private boolean useCss;

    /**
     * Whether document fonts are embedded.
     */
    private boolean embedFonts;

    /**
     * Specifies whether the exporter keeps empty lines.
     */
    private boolean keepEmptyLines = true;

    /**
     * Specifies line spacing.
     */
    private int lineSpacing = 0;

    /**
     * The culture name used for the output.
     */
    private String cultureName = "aw";

    /**
     * Specifies encoding setting for the output.
     */
    private ByteCodec encoding = new Base64Encoder(true);

    /**
     * Internal.
     *
     * @param context A services context.
     * @return A new {@link HtmlOptions} instance.
     */
    HtmlOptions createSaveOptions(Context context)
    {
        // Each call builds a new HtmlOptions, so two exports never share one settings
        // object.
        HtmlOptions result = new HtmlOptions();
        result.setBaseSettings(super.getBaseSettings());
        result.setSkipEmpty(this.skipEmpty);
        result.setUseCss(this.useCss);
        result.setLineSpacing(PageModeNames.name(this.lineSpacing));
        result.setEmbedFonts(this.embedFonts);
        result.setKeepEmptyLines(this.keepEmptyLines);
        result.setJpegQuality(this.jpegQuality);
        result.setAutoPageBreak(this.autoPageBreak);
        // pageModeCode throws for anything but 0, 1 or 2. Because setPageMode does not check its
        // value, a bad page mode fails only here, at export time.
        result.setMarginStyle(pageModeCode(this.pageMode));
        result.setMarginSize(this.margin);
        result.setMarginSettings(this.getSettings().toInternalSettings());
        result.setLabel(this.baseUri);
        result.setName(this.outputName);
        // Leading '.' characters are trimmed from the culture name before it is passed on, so
        // ".aw" and "aw" give the same result.
        result.setCultureName(StringUtils2.trimLeftChar(this.cultureName, '.'));
        // The warning sink and the layout listener depend on the context argument, so they are
        // built on every call and are not kept in fields.
        result.setListener(new ReportSink(context.getPrintOptions()));
        result.setStyle(new ObjectLayoutListener(context, this.getLayout()));
        result.setEncoding(this.encoding);
        return result;
    }

    /**
     * Internal. Converts a page mode value to its numeric code.
     *
     * @param pageMode  The page mode value to convert.
     * @return  The converted value as a numeric code.
     */
    private static int pageModeCode(int pageMode)
    {
        // Each code equals its input value. The switch only serves to reject anything outside 0 to
        // 2.
        switch (pageMode)
        {
            case 0:
                return 0;

            case 1:
                return 1;

            case 2:
                return 2;

            default:
                throw new IllegalArgumentException("Parameter name: value");
        }
    }

    /** This member is internal or private and not intended to be used outside this class.*/
    @Override
    @Unstable
    @Deprecated
    public PageRange getPageRange()
    {
        // The limits are passed as stored, and neither setter checks them. The defaults are 0 and
        // Integer.MAX_VALUE.
        return new PageRange(this.minLength, this.maxLength);
    }

    /**
     * {@inheritDoc}. For more information, see the description of the base class member.
     */
    @Override
    public int getSaveFormat()
    {
        // This options type always reports format 45. setSaveFormat accepts only that same value.
        return 45;
    }

    /**
     * {@inheritDoc}. For more information, see the description of the base class member.
     */
    @Override
    public void setSaveFormat(int saveFormat)
    {
        // Nothing is stored. A value of 45 is a no-op, and any other value throws.
        if (saveFormat != 45)
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
    }

    /**
     * Determines the minimum length value for the resulting documents.
     */
    public int getMinLength()
    {
        return this.minLength;
    }

    /** Sets the value of {@link #getMinLength()}. */
    public void setMinLength(int value)
    {
        this.minLength = value;
    }

    /**
     * Determines the maximum length value for the resulting documents.
     */
    public int getMaxLength()
    {
        return this.maxLength;
    }

    /** Sets the value of {@link #getMaxLength()}. */
    public void setMaxLength(int value)
    {
        this.maxLength = value;
    }

    /**
     * Internal.
     *
     * @return A flag which indicates that the output is converted to PDF; always false here.
     */
    @Override
    boolean isFlowFormat()
    {
        return false;
    }

    /**
     * Scales document pages to be output within page boundaries.
     */
    public boolean isAutoPageBreak()
    {
        return this.autoPageBreak;
    }

    /** Sets the value of {@link #isAutoPageBreak()}. */
    public void setAutoPageBreak(boolean value)
    {
        this.autoPageBreak = value;
    }

    /**
     * Defines how document pages are placed on the output.
     */
    public int getPageMode()
    {
        return this.pageMode;
    }

    /** Sets the value of {@link #getPageMode()}. */
    public void setPageMode(int value)
    {
        this.pageMode = value;
    }

    /**
     * Specifies page margin size; must not be negative.
     */
    public double getMargin()
    {
        return this.margin;
    }

    /** Sets the value of {@link #getMargin()}. */
    public void setMargin(double value)
    {
        // Zero is allowed; only negative margins are rejected, and they leave the old value in
        // place.
        if (value < 0) throw new IllegalArgumentException("value");
        this.margin = value;
    }

    /**
     * The base URI.
     */
    public String getBaseUri()
    {
        return this.baseUri;
    }

    /** Sets the value of {@link #getBaseUri()}. */
    public void setBaseUri(String value)
    {
        this.baseUri = value;
    }

    /**
     * Specifies output file name.
     */
    public String getOutputName()
    {
        return this.outputName;
    }

    /** Sets the value of {@link #getOutputName()}. */
    public void setOutputName(String value)
    {
        this.outputName = value;
    }

    /**
     * Specifies JPEG image quality, from 0 to 100.
     */
    public int getJpegQuality()
    {
        return this.jpegQuality;
    }

    /** Sets the value of {@link #getJpegQuality()}. */
    public void setJpegQuality(int value)
    {
        // Both bounds are inclusive, so 0 and 100 are accepted. The default is 95.
        if (value < 0 || value > 100) throw new IllegalArgumentException("value");
        this.jpegQuality = value;
    }

    /**
     * A flag which indicates whether the output is trimmed for blank pages.
     */
    public boolean isSkipEmpty()
    {
        return this.skipEmpty;
    }

    /** Sets the value of {@link #isSkipEmpty()}. */
    public void setSkipEmpty(boolean value)
    {
        this.skipEmpty = value;
    }

    /**
     * A value which indicates whether CSS is used.
     */
    public boolean isUseCss()
    {
        return this.useCss;
    }

    /** Sets the value of {@link #isUseCss()}. */
    public void setUseCss(boolean value)
    {
        this.useCss = value;
    }

    /**
     * Whether document fonts are embedded.
     */
    public boolean isEmbedFonts()
    {
        return this.embedFonts;
    }

    /** Sets the value of {@link #isEmbedFonts()}. */
    public void setEmbedFonts(boolean value)
    {
        this.embedFonts = value;
    }

    /**
     * Specifies whether the exporter keeps empty lines.
     */
    public boolean isKeepEmptyLines()
    {
        return this.keepEmptyLines;
    }

    /** Sets the value of {@link #isKeepEmptyLines()}. */
    public void setKeepEmptyLines(boolean value)
    {
        this.keepEmptyLines = value;
    }

    /**
     * Specifies line spacing.
     */
    public int getLineSpacing()
    {
        return this.lineSpacing;
    }

    /** Sets the value of {@link #getLineSpacing()}. */
    public void setLineSpacing(int value)
    {
        this.lineSpacing = value;
    }

    /**
     * Specifies the tabulation indent.
     */
    public int getIndent()
    {
        return this.indent;
    }

    /** Sets the value of {@link #getIndent()}. */
    public void setIndent(int value)
    {
        this.indent = value;
    }

    /** This member is internal or private and not intended to be used outside this class.*/
    @Override
    @Unstable
    @Deprecated
    public int getZOrder()
    {
        // Reads the same field as getIndent, so setIndent changes both.
        return this.indent;
    }

    /**
     * Specifies the left margin.
     */
    @Deprecated
    public int getLeftMargin()
    {
        // Delegates to the object returned by getSettings, so this value and the margin settings
        // always agree.
        return this.getSettings().getLeftMargin();
    }

    /** Sets the value of {@link #getLeftMargin()}. */
    @Deprecated
    public void setLeftMargin(int value)
    {
        this.getSettings().setLeftMargin(value);
    }

    /**
     * The margin settings for the exporter.
     */
    public MarginSettings getSettings()
    {
        // Returns the field itself. Changes made through it affect this object and are picked up
        // by the next createSaveOptions call.
        return this.settings;
    }

    /**
     * The culture name used for the output.
     */
    public String getCultureName()
    {
        return this.cultureName;
    }

    /** Sets the value of {@link #getCultureName()}. */
    public void setCultureName(String value)
    {
        this.cultureName = value;
    }

    /**
     * The layout callback of the document pages.
     */
    public ProgressListener getLayout()
    {
        return this.layout;
    }

    /** Sets the value of {@link #getLayout()}. */
    public void setLayout(ProgressListener value)
    {
        this.layout = value;
    }

    /**
     * Specifies encoding setting for the output.
     */
    ByteCodec getEncodingSetting()
    {
        return this.encoding;
    }

    /**
     * Specifies an encoding to apply for the output.
     */
    public Charset getEncoding()
    {
        return ByteCodec.toCharset(getEncodingSetting());
    }

    /** Sets the value of {@link #getEncodingSetting()}. */
    void setEncodingSetting(ByteCodec value)
    {
        // Null is rejected, so getEncodingSetting never returns null. The default comes from the
        // field initializer.
        if (value == null) throw new IllegalArgumentException("value");
        this.encoding = value;
    }

    /** Sets the value of {@link #getEncoding()}. */
    public void setEncoding(Charset value)
    {
        // Goes through setEncodingSetting, so the converted value is subject to the same null
        // check.
        setEncodingSetting(ByteCodec.fromCharset(value));
    }
}
