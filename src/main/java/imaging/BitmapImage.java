package imaging;

/**
 * A bitmap image of a metafile record, kept as its encoded bytes; its content is the image at the
 * origin, at its own size in points.
 */
class BitmapImage extends LazyImage
{
    /**
     * Initializes the image with its encoded bytes.
     *
     * @param data The image data.
     */
    public BitmapImage(byte[] data)
    {
        super(data);
    }

    @Override
    protected Drawable loadContent() throws Exception
    {
        // The size is read from the encoded bytes on every load; the constructor only keeps the
        // bytes.
        ImageFrame frame = ImageFormats.readInfo(getData());
        // The frame's unit sizes are narrowed to float.
        return new EncodedImage((float) frame.getWidthInUnits(), (float) frame.getHeightInUnits(), getData());
    }
}
