/*
 * Carries the save settings of one document part: the part, its file name, an optional stream to
 * write it to and an external flag, which createWriter hands to a new Writer2.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.StringDecoder;
import imaging.StringUtils2;
import java.io.OutputStream;

public class DocumentPartFile {
    private OutputStream outputStream;
    private Context part;
    private String fileName;
    private boolean external;

    DocumentPartFile(Context part, String fileName) {
        this.part = part;
        this.fileName = fileName;
    }

    public Context getDocumentPart() {
        return this.part;
    }

    public String getPartFileName() {
        return this.fileName;
    }

    public void setPartFileName(String fileName) throws Exception {
        Checks.checkNotNull(fileName, "DocumentPartFileName");
        // A name is accepted only when StringDecoder.getFileName returns it unchanged, so any
        // value that function shortens is refused.
        if (!StringUtils2.equals(StringDecoder.getFileName(fileName), fileName)) {
            throw new IllegalArgumentException("DocumentPartFileName must be a file name without path.");
        }
        this.fileName = fileName;
    }

    public boolean isExternal() {
        return this.external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public OutputStream getOutputStream() {
        return this.outputStream;
    }

    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    boolean hasOutputStream() {
        return this.outputStream != null;
    }

    /**
     * The stream may be null when none was set; hasOutputStream lets the caller check first.
     */
    Writer2 createWriter() {
        return new Writer2(this.outputStream, this.external);
    }
}
