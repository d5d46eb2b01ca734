/*
 * Describes a resource file by name and URI, with an optional output stream and an embedded flag.
 */
package imaging;

import java.io.OutputStream;

public class ResourceFile {
    private OutputStream output;
    private String resourceFileName;
    private String resourceFileUri;
    private boolean uriSet;
    private boolean embedded;

    /**
     * Assigns both values directly, so the null and path checks in the setters apply only to later
     * changes, and uriSet stays false.
     */
    public ResourceFile(String resourceFileName, String resourceFileUri) {
        this.resourceFileName = resourceFileName;
        this.resourceFileUri = resourceFileUri;
    }

    public String getResourceFileName() {
        return resourceFileName;
    }

    public void setResourceFileName(String resourceFileName) throws Exception {
        Checks.checkNotNull(resourceFileName, "ResourceFileName");
        // A name passes only when StringDecoder.getFileName returns it unchanged.
        if (!StringUtils2.equals(StringDecoder.getFileName(resourceFileName), resourceFileName)) {
            throw new IllegalArgumentException("ResourceFileName must be a file name without path.");
        }
        this.resourceFileName = resourceFileName;
    }

    public String getResourceFileUri() {
        return resourceFileUri;
    }

    public void setResourceFileUri(String resourceFileUri) {
        Checks.checkNotNull(resourceFileUri, "ResourceFileUri");
        this.resourceFileUri = resourceFileUri;
        // Records that the URI came through the setter rather than the constructor; isUriSet
        // reports this.
        uriSet = true;
    }

    boolean isUriSet() {
        return uriSet;
    }

    public OutputStream getOutput() {
        return output;
    }

    public void setOutput(OutputStream output) {
        this.output = output;
    }

    /**
     * A null output means no stream has been supplied.
     */
    boolean hasOutput() {
        return output != null;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }
}
