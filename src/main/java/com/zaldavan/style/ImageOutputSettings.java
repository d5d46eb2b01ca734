/*
 * Settings for writing an image. A Container context and an own-stream flag are fixed at
 * construction, and a file name, a flag and an optional output stream can be set; createWriter
 * packs the stream and flag into a Writer2.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.StringDecoder;
import imaging.StringUtils2;

public class ImageOutputSettings {
    ImageOutputSettings(Container imageContext, boolean ownStream, String imageFileName) {
        this.imageContext = imageContext;
        this.hasOwnStream = ownStream;
        this.fileName = imageFileName;
    }

    /**
     * Reached through the Container, so it returns whatever context that container holds at call
     * time.
     */
    public Context getContext() {
        return this.imageContext.getContext();
    }

    public Container getImageContext() {
        return imageContext;
    }

    public boolean isOwnStream() {
        return hasOwnStream;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Rejects null, empty and any value StringDecoder.getFileName would change, such as one with a
     * path; the constructor skips this check.
     */
    public void setFileName(String value)
          throws Exception {
        Checks.checkNotNullOrEmpty(value, "ImageFileName");
        if (!StringUtils2.equals(StringDecoder.getFileName(value), value)) {
            throw new IllegalArgumentException("ImageFileName must be a file name without path.");
        }
        fileName = value;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean value) {
        this.flag = value;
    }

    public java.io.OutputStream getOutputStream() {
        return outputStream;
    }

    public void setOutputStream(java.io.OutputStream stream) {
        this.outputStream = stream;
    }

    /**
     * False until a non-null stream is set.
     */
    boolean hasOutputStream() {
        return outputStream != null;
    }

    Writer2 createWriter() {
        return new Writer2(outputStream, flag);
    }

    private java.io.OutputStream outputStream;
    private boolean hasOwnStream;
    private Container imageContext;
    private boolean flag;
    private String fileName;
}
