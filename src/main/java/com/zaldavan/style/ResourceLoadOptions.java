package com.zaldavan.style;

import imaging.ByteCodec;
import java.nio.charset.Charset;

/**
 * Options for loading a resource.
 */
public class ResourceLoadOptions implements Cloneable
{
    /**
     * Defaults are resource type 0, a size limit of 100000 bytes, auto-detection on and reusable
     * off. fileName, contentType and encodingSetting start as null.
     */
    private int fileType = 0;
    private String fileName;
    private String contentType;
    private ByteCodec encodingSetting;
    private Scorer fileOptions;
    private ChangeListener resourceOptions;
    private boolean reusable;
    private int sizeLimit = 100000;
    private boolean autoDetect = true;
    private boolean skipImages;

    /**
     * Initializes a new instance of the ResourceLoadOptions class.
     */
    public ResourceLoadOptions() {}

    /**
     * Initializes a new instance of the ResourceLoadOptions class.
     *
     * @param fileName The name or path of a resource file to load.
     */
    public ResourceLoadOptions(String fileName)
    {
        // Only the file name is set here; everything else keeps the field defaults.
        this.fileName = fileName;
    }

    /**
     * Initializes a new instance of the ResourceLoadOptions class.
     *
     * @param resourceType The type of the resource to load.
     * @param fileName The name or path of a resource file to load.
     * @param contentType The content type of the resource to load.
     */
    public ResourceLoadOptions(int resourceType, String fileName, String contentType)
    {
        this.fileType = resourceType;
        this.fileName = fileName;
        this.contentType = contentType;
    }

    /**
     * The type of the resource to load.
     * @return The type of the resource to load.
     */
    public int getResourceType()
    {
        return this.fileType;
    }

    /**
     * @param value The type of the resource to load.
     * @see #getResourceType()
     */
    public void setResourceType(int value)
    {
        this.fileType = value;
    }

    /**
     * The name or path of a resource file to load.
     * @return The name or path of a resource file to load.
     */
    public String getFileName()
    {
        return this.fileName;
    }

    /**
     * @param value The name or path of a resource file to load.
     * @see #getFileName()
     */
    public void setFileName(String value)
    {
        this.fileName = value;
    }

    /**
     * The content type of the resource to load.
     * @return The content type of the resource to load.
     */
    public String getContentType()
    {
        return this.contentType;
    }

    /**
     * @param value The content type of the resource to load.
     * @see #getContentType()
     */
    public void setContentType(String value)
    {
        this.contentType = value;
    }

    /**
     * @return The encoding to use when reading a text resource.
     */
    ByteCodec getEncodingSetting()
    {
        return this.encodingSetting;
    }

    /**
     * The encoding to use when reading a text resource.
     * @return The encoding to use when reading a text resource.
     */
    public Charset getEncoding()
    {
        // Converts whatever encodingSetting holds, which is null until an encoding is set.
        return ByteCodec.toCharset(this.getEncodingSetting());
    }

    /**
     * @param value The encoding to use when reading a text resource.
     */
    void setEncodingSetting(ByteCodec value)
    {
        // Unlike the export options, null is accepted and stored here, which leaves the encoding
        // unset.
        encodingSetting = value;
    }

    /**
     * @param value The encoding to use when reading a text resource.
     */
    public void setEncoding(Charset value)
    {
        this.setEncodingSetting(ByteCodec.fromCharset(value));
    }

    /**
     * The file format options.
     * @return The file format options.
     */
    public Scorer getFileOptions()
    {
        return this.fileOptions;
    }

    /**
     * @param value The file format options.
     * @see #getFileOptions()
     */
    public void setFileOptions(Scorer value)
    {
        this.fileOptions = value;
    }

    /**
     * The resource options.
     * @return The resource options.
     */
    public ChangeListener getResourceOptions()
    {
        return this.resourceOptions;
    }

    /**
     * @param value
     *            The resource options.
     * @see #getResourceOptions()
     */
    public void setResourceOptions(ChangeListener value)
    {
        this.resourceOptions = value;
    }

    /**
     * Specifies whether the resource is reusable; the default is <code>false</code>.
     * @return Specifies whether the resource is reusable.
     */
    public boolean isReusable()
    {
        return this.reusable;
    }

    /**
     * @param value
     *            Specifies whether the resource is reusable.
     * @see #isReusable()
     */
    public void setReusable(boolean value)
    {
        this.reusable = value;
    }

    /**
     * Internal. The size limit in bytes; the default is 100000.
     * @return The size limit in bytes.
     */
    public int getSizeLimit()
    {
        return this.sizeLimit;
    }

    /**
     * Internal.
     * @param value
     *            The size limit in bytes.
     * @see #getSizeLimit()
     */
    public void setSizeLimit(int value)
    {
        // Stored as given with no range check, so zero or negative values are kept.
        this.sizeLimit = value;
    }

    /**
     * Enables automatic detection of type of a resource being opened.
     * @return Enables automatic detection of type of a resource being opened.
     */
    public boolean isAutoDetect()
    {
        return this.autoDetect;
    }

    /**
     * @param value
     *            Enables automatic detection of type of a resource being opened.
     * @see #isAutoDetect()
     */
    public void setAutoDetect(boolean value)
    {
        this.autoDetect = value;
    }

    /**
     * Whether INCLUDEPICTURE fields are kept as they are instead of bringing their pictures in;
     * the default is <code>false</code>.
     * @return Whether the pictures of INCLUDEPICTURE fields are skipped.
     */
    public boolean shouldSkipImages()
    {
        return this.skipImages;
    }

    /**
     * @param value
     *            Whether the pictures of INCLUDEPICTURE fields are skipped.
     * @see #shouldSkipImages()
     */
    public void setSkipImages(boolean value)
    {
        this.skipImages = value;
    }

    ResourceLoadOptions copyOptions() {
        // This class extends Object, so for it clone is a shallow field copy. fileOptions,
        // resourceOptions and encodingSetting are shared with the original, not duplicated.
        return (ResourceLoadOptions) this.cloneObject();
    }

    protected Object cloneObject() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException e) {
            // Wrapped in an unchecked exception so copyOptions need not declare a checked one.
            throw new IllegalStateException(e);
        }
    }
}
