package com.zaldavan.style;

import imaging.ByteCodec;

/**
 * Options for saving a document, or a fragment of it, as plain text (save format 70).
 */
public class MarkupExportSource extends ExportSource {
    /**
     * By default the text is UTF-8 with a carriage return and line feed after each paragraph, and
     * headers and footers are written.
     */
    private ByteCodec encoding = ByteCodec.getUtf8();
    private String separator = "\r\n";
    private boolean headersEnabled = true;
    private boolean numbered;
    private boolean usesNumbering;

    @Override
    public int getSaveFormat() {
        return 70;
    }

    @Override
    public void setSaveFormat(int value) {
        // Only 70 is accepted. Setting 70 changes nothing, because getSaveFormat always returns
        // it.
        if (value != 70) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
    }

    /** The encoding of the text written. */
    public ByteCodec getEncoding() {
        return encoding;
    }

    public void setEncoding(ByteCodec value) {
        encoding = value;
    }

    /** The text written after each paragraph. */
    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String value) {
        separator = value;
    }

    /** Whether the primary header and footer of each section are written around its body. */
    public boolean isHeadersEnabled() {
        return headersEnabled;
    }

    public void setHeadersEnabled(boolean value) {
        headersEnabled = value;
    }

    /** Whether table cells are laid out side by side, as they stand on the page. */
    public boolean isNumbered() {
        return numbered;
    }

    public void setNumbered(boolean value) {
        numbered = value;
    }

    /** Whether list labels are written as plain numbers instead of their formatted text. */
    public boolean usesNumbering() {
        return usesNumbering;
    }

    public void setUsesNumbering(boolean value) {
        usesNumbering = value;
    }
}
