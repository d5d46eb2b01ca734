/*
 * Holds settings for writing fonts and a PDF. Some values are fixed by the package-private
 * constructor, and there are mutable flags, a file name, an embedding mode, an optional encryption
 * and an optional output stream. createWriter turns the stream and flagC into the writer object,
 * and toWriterSettings does the same for the encryption.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.EncryptionConfig;
import imaging.StringDecoder;
import imaging.StringUtils2;

public class FontOptions {
    /**
     * Arguments land in fields as written, not by parameter name: folderName becomes fontFileName,
     * embedAllFonts becomes subset, fileName becomes name, saveFormat becomes size and
     * fontFileName becomes fileName. flagA starts true here but false with the no-argument
     * constructor.
     */
    FontOptions(Context context, String folderName, boolean embedFonts, boolean embedAllFonts, String fileName, int saveFormat, boolean hasOwnStream, String fontFileName) {
        this.imageContext = context;
        this.fontFileName = folderName;
        this.embedded = embedFonts;
        this.subset = embedAllFonts;
        this.name = fileName;
        this.size = saveFormat;
        this.flagA = true;
        this.flagB = hasOwnStream;
        this.fileName = fontFileName;
    }

    /** The font options of a PDF save (PdfSaveOptions.getFontOptions); only the mode is set there. */
    FontOptions() {
    }

    public Context getContext() {
        return this.imageContext;
    }

    public String getFontFileName() {
        return this.fontFileName;
    }

    public boolean isEmbedded() {
        return this.embedded;
    }

    public boolean isSubset() {
        return this.subset;
    }

    public String getName() {
        return this.name;
    }

    public int getSize() {
        return this.size;
    }

    public boolean isFlagA() {
        return flagA;
    }

    public void setFlagA(boolean value) {
        this.flagA = value;
    }

    public boolean isFlagB() {
        return flagB;
    }

    public void setFlagB(boolean value) {
        this.flagB = value;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Checks rejects null or empty values, and so is any value that StringDecoder.getFileName
     * would change, such as one carrying a path; the constructor stores its file name without this
     * check.
     */
    public void setFileName(String value)
          throws Exception {
        Checks.checkNotNullOrEmpty(value, "FontFileName");
        if (!StringUtils2.equals(StringDecoder.getFileName(value), value)) {
            throw new IllegalArgumentException("FontFileName must be a file name without path.");
        }
        fileName = value;
    }

    public boolean isFlagC() {
        return flagC;
    }

    public void setFlagC(boolean value) {
        this.flagC = value;
    }

    /** The font embedding mode of a PDF save (PdfSaveOptions.getFontMode/setFontMode). */
    public int getMode() {
        return mode;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    /** The encryption these options ask the PDF writer for; none (null) unless set. */
    public PdfEncryption getEncryption() {
        return encryption;
    }

    public void setEncryption(PdfEncryption value) {
        this.encryption = value;
    }

    /** The writer's encryption settings: null, so the PDF is not encrypted, unless an encryption is set. */
    EncryptionConfig toWriterSettings() {
        return encryption == null ? null : encryption.toEncryptionInfo();
    }

    public java.io.OutputStream getOutputStream() {
        return outputStream;
    }

    public void setOutputStream(java.io.OutputStream stream) {
        this.outputStream = stream;
    }

    /**
     * True only once a non-null stream has been set; the stream starts null.
     */
    boolean hasOutputStream() {
        return outputStream != null;
    }

    /**
     * Passes the stream as it stands, even when null, together with flagC.
     */
    Writer2 createWriter() {
        return new Writer2(outputStream, flagC);
    }

    private java.io.OutputStream outputStream;
    private Context imageContext;
    private String fontFileName;
    private boolean embedded;
    private boolean subset;
    private String name;
    private int size;
    private boolean flagA;
    private boolean flagB;
    private String fileName;
    private boolean flagC;
    /**
     * Zero unless setMode is called.
     */
    private int mode;
    private PdfEncryption encryption;
}
