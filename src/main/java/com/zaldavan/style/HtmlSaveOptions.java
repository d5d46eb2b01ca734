package com.zaldavan.style;

/**
 * Save options that accept the save formats 60 and 61.
 */

public class HtmlSaveOptions extends ExportSource {

    private int formatCode;

    private boolean pretty;

    private boolean odf11;

    private boolean simplified;


    /**
     * Defaults to format 60.
     */
    public HtmlSaveOptions() {
        this(60);
    }

    public HtmlSaveOptions(int format) {
        applyFormat(format);
    }

    @Override
    public int getSaveFormat() {
        return formatCode;
    }

    @Override
    public void setSaveFormat(int value) {
        applyFormat(value);
    }

    /**
     * Only 60 and 61 are accepted; any other value throws and leaves the current format unchanged,
     * and a constructor call fails outright.
     */
    private void applyFormat(int format) {
        switch (format) {
            case 60:
            case 61:
                formatCode = format;
                break;
            default:
                throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
    }

    public boolean isPretty() {
        return pretty;
    }

    public void setPretty(boolean value) {
        pretty = value;
    }

    /**
     * True writes ODF 1.1 (office:version "1.1"); false, the default, writes ODF 1.2.
     */
    public boolean isOdf11() {
        return odf11;
    }

    public void setOdf11(boolean value) {
        odf11 = value;
    }

    /**
     * True leaves out the state of form controls (form:current-state of checked boxes).
     */
    public boolean isSimplified() {
        return simplified;
    }

    public void setSimplified(boolean value) {
        simplified = value;
    }

    /**
     * True when a licence is applied; the generator name written to meta.xml depends on it.
     */
    boolean isLicensed() {
        return new LicenseLoader().isLicensed();
    }

}
