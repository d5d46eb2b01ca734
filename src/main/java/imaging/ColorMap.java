package imaging;

/**
 * Sparse pixel-to-colour table; pixels with no entry read as transparent.
 */
class ColorMap {
    
    private int width, height;
    
    private DictStore objects = new DictStore();
    
    /**
     * Initializes a new instance of the <see cref="ColorMap"/> class.
     *
     * @param width
     *            The width.
     * @param height
     *            The height.
     */
    public ColorMap(int width, int height) {
        this.width = width;
        this.height = height;
    }
    
    /**
     * Gets the color at.
     *
     * @param pixel
     *            The pixel.
     * @return The ArgbColor.
     */
    ArgbColor colorAt(int pixel) {
        // A missing entry, or one stored as null, yields ArgbColor.TRANSPARENT; any other stored
        // value must be an ArgbColor or the cast throws.
        return getObjects().get(pixel) == null ? ArgbColor.TRANSPARENT
            : (ArgbColor) getObjects().get(pixel);
    }
    
    /**
     * Gets the objects.
     */
    DictStore getObjects() {
        return objects;
    }
}
