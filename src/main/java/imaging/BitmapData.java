package imaging;

/**
 * Pixels read out of a bitmap: the colour bytes, one alpha byte per pixel, the colour model (0 RGB,
 * 1 palette indices, 2 gray), the bits per component and, for palette images, the palette.
 * isTopDown tells whether the alpha bytes hold any transparency.
 */
public class BitmapData {
    private final byte[] pixels;
    private byte[] alphaPixels;
    /**
     * Despite its name, this flag tells whether the alpha bytes hold any transparency.
     */
    private boolean topDown;
    private final int colorModel;
    private final int bitDepth;
    private final ArgbColor[] palette;

    public BitmapData(byte[] pixels, byte[] alphaPixels, boolean topDown, int colorModel, int bitDepth, ArgbColor[] palette) {
        this.pixels = pixels;
        this.alphaPixels = alphaPixels;
        this.topDown = topDown;
        this.colorModel = colorModel;
        this.bitDepth = bitDepth;
        this.palette = palette;
    }

    public byte[] getPixels() {
        return pixels;
    }

    public byte[] getAlphaPixels() {
        return alphaPixels;
    }

    /** Replaces the alpha bytes. */
    public void setIntent(byte[] value) {
        alphaPixels = value;
    }

    public boolean isTopDown() {
        return topDown;
    }

    public void setTopDown(boolean value) {
        topDown = value;
    }

    public int getColorModel() {
        return colorModel;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public ArgbColor[] getPalette() {
        return palette;
    }

    /**
     * Whether the pixels can be converted to CMYK: only 8-bit RGB ones can.
     */
    public boolean needsFlatten() {
        return colorModel == 0 && bitDepth == 8;
    }

    /**
     * The pixels converted to CMYK (colour model 3, four bytes a pixel): the complement of each
     * channel with the common part taken out as black. The alpha bytes are kept.
     */
    public BitmapData flatten() {
        // Three bytes a pixel; bytes left over beyond a multiple of 3 are dropped.
        int count = pixels.length / 3;
        byte[] cmyk = new byte[count * 4];
        for (int i = 0; i < count; i++) {
            int c = 255 - (pixels[i * 3] & 0xFF);
            int m = 255 - (pixels[i * 3 + 1] & 0xFF);
            int y = 255 - (pixels[i * 3 + 2] & 0xFF);
            // RGB (255, 128, 0) gives CMYK (0, 127, 255, 0); gray (100, 100, 100) gives (0, 0, 0,
            // 155).
            int k = Math.min(c, Math.min(m, y));
            cmyk[i * 4] = (byte) (c - k);
            cmyk[i * 4 + 1] = (byte) (m - k);
            cmyk[i * 4 + 2] = (byte) (y - k);
            cmyk[i * 4 + 3] = (byte) k;
        }
        // The result shares this object's alpha array rather than copying it, and it has no
        // palette.
        return new BitmapData(cmyk, alphaPixels, topDown, 3, 8, null);
    }
}
