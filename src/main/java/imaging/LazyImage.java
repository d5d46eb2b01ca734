package imaging;

/**
 * Holds raw image bytes and builds the drawable once, on first use.
 */
abstract class LazyImage
{
    /**
     * Initializes the image with image data.
     *
     * @param data The image data.
     */
    protected LazyImage(byte[] data)
    {
        this.data = data;
    }

    /**
     * Gets the image data.
     *
     * @return The array.
     */
    public byte[] getData()
    {
        return this.data;
    }

    /**
     * Gets the content, loading it on first use.
     *
     * @return The content.
     * @throws Exception Failed to load the content.
     */
    public Drawable getContent() throws Exception
    {
        // A null result from loadContent is not cached, so it will be loaded again next time.
        if (this.content == null)
        {
            this.content = loadContent();
        }
        return this.content;
    }

    /**
     * Loads the content lazily.
     *
     * @return The content.
     * @throws Exception Failed to load the content.
     */
    protected abstract Drawable loadContent() throws Exception;

    private Drawable content;
    private byte[] data;
}
