package com.zaldavan.style;

/**
 * The settings of a bar code field that a bar code generator draws from: the bar code type and
 * text, and the switch values as the field code gives them (sizes and colours stay text; the
 * generator reads them).
 */
public class BarCodeOptions
{
    /**
     * The text settings are null until set and the flags are false. Nothing here parses or checks
     * any value, so each is kept exactly as given.
     */
    private String barCodeType;
    private String barCodeText;
    private String barWidth;
    private String barMargin;
    private String barBorder;
    private String barHeight;
    private String barSpacing;
    private String barPadding;
    private String barColumns;
    private String barQuietZone;
    /**
     * These flags are plain switches, unlike the text settings above, which keep the field code's
     * wording for the generator to read.
     */
    private boolean barChecksum;
    private boolean barDigits;
    private boolean barExtended;

    public String getBarCodeType() { return barCodeType; }
    public void setBarCodeType(String value) { barCodeType = value; }
    public String getBarCodeText() { return barCodeText; }
    public void setBarCodeText(String value) { barCodeText = value; }
    public String getBarWidth() { return barWidth; }
    public void setBarWidth(String value) { barWidth = value; }
    public String getBarMargin() { return barMargin; }
    public void setBarMargin(String value) { barMargin = value; }
    public String getBarBorder() { return barBorder; }
    public void setBarBorder(String value) { barBorder = value; }
    public String getBarHeight() { return barHeight; }
    public void setBarHeight(String value) { barHeight = value; }
    public String getBarSpacing() { return barSpacing; }
    public void setBarSpacing(String value) { barSpacing = value; }
    public String getBarPadding() { return barPadding; }
    public void setBarPadding(String value) { barPadding = value; }
    public String getBarColumns() { return barColumns; }
    public void setBarColumns(String value) { barColumns = value; }
    public String getBarQuietZone() { return barQuietZone; }
    public void setBarQuietZone(String value) { barQuietZone = value; }
    public boolean isBarChecksum() { return barChecksum; }
    public void setBarChecksum(boolean value) { barChecksum = value; }
    public boolean isBarDigits() { return barDigits; }
    public void setBarDigits(boolean value) { barDigits = value; }
    public boolean isBarExtended() { return barExtended; }
    public void setBarExtended(boolean value) { barExtended = value; }
}
